/*
 * Gathers the device fields as strings. Reads that may throw go through read, which turns any
 * exception into "". The uuid is made once and then kept in the "jl_device" preferences. The IMEI,
 * serial and Android id come straight from DeviceInfo2 without that fallback.
 */
package com.jl.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.melvilia.gamesdk.common.utils.DeviceInfo2;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * The device fields JlSDK sends. An identifier the app may not read (no permission, or none on
 * this device) is "".
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        // Keeping the application context rather than the caller's context means a stored activity
        // is not held alive.
        this.context = context.getApplicationContext();
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    public String getUuid() {
        Seference seference = new Seference(context);
        String uuid = seference.getPreferenceData("jl_device", "uuid");
        // On the first call nothing is saved yet and Seference answers "", so a uuid is made and
        // saved. Later calls return the same value until the app's data is cleared.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            seference.savePreferenceData("jl_device", "uuid", uuid);
        }
        return uuid;
    }

    public String getImei() {
        return DeviceInfo2.getImei(context);
    }

    public String getImsi() {
        return read(() -> telephony().getSubscriberId());
    }

    public String getNativePhoneNumber() {
        return read(() -> telephony().getLine1Number());
    }

    public String getSerialId() {
        return DeviceInfo2.getSerial();
    }

    public String getSystemId() {
        return DeviceInfo2.getAndroidId(context);
    }

    public String getMac() {
        return read(() -> ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
    }

    /**
     * Width x height in pixels.
     */
    public String getDeviceScreen() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 2340 pixel display gives "1080x2340".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public String getSystemInfo() {
        return Build.DISPLAY;
    }

    public String getSystemVer() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getAppVersion() {
        return read(() -> context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Any exception is caught here, including a SecurityException when a permission is missing or
     * a NameNotFoundException from the package lookup. Each such failure becomes "".
     */
    private static String read(Callable<String> source) {
        try {
            return source.call();
        } catch (Exception e) {
            return "";
        }
    }
}
