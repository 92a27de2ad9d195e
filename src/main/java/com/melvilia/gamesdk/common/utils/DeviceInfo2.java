/*
 * Reads device identifiers from the telephony service, system settings and a stored OAID, and
 * getDeviceIdJson merges them into one JSON string. Each reader catches its own exceptions, such
 * as a missing permission, and returns an empty string instead. The per-slot readers also return
 * empty on platform versions that lack the call, so callers only need to test for emptiness.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class DeviceInfo2 {
    
    /**
     * 获取指定卡槽的设备ID
     */
    public static String getDeviceIdForSlot(Context context, int slotIndex) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId(int) exists only from API 23; older versions fall through to the empty
            // result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return telephonyManager.getDeviceId(slotIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取指定卡槽的IMEI号
     */
    public static String getImeiForSlot(Context context, int slotIndex) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei(int) needs API 26, so earlier versions return empty here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.getImei(slotIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备ID构造JSON
     */
    public static String getDeviceIdJson(Context context) {
        try {
            String deviceId1 = getDeviceIdForSlot(context, 0);
            String deviceId2 = getDeviceIdForSlot(context, 1);
            String imei1 = getImeiForSlot(context, 0);
            String imei2 = getImeiForSlot(context, 1);
            String deviceId = getDeviceId(context);
            String imei = getImei(context);

            // Several calls often return the same number, for example slot 0's device id and the
            // default IMEI, so a set keeps one copy. TextUtils.isEmpty also filters out the null
            // the telephony calls may return.
            HashSet<String> idSet = new HashSet<>();

            if (!TextUtils.isEmpty(deviceId1)) {
                idSet.add(deviceId1);
            }

            if (!TextUtils.isEmpty(deviceId2)) {
                idSet.add(deviceId2);
            }

            if (!TextUtils.isEmpty(imei1)) {
                idSet.add(imei1);
            }

            if (!TextUtils.isEmpty(imei2)) {
                idSet.add(imei2);
            }

            if (!TextUtils.isEmpty(deviceId)) {
                idSet.add(deviceId);
            }

            if (!TextUtils.isEmpty(imei)) {
                idSet.add(imei);
            }

            JSONObject jsonObject = new JSONObject();
            int index = 0;
            // Keys run "1", "2" and on in the set's iteration order, which HashSet does not
            // define, so a given id is not bound to a fixed key. For example, three distinct ids
            // fill keys 1 to 3.
            for (String id : idSet) {
                index++;
                jsonObject.put(String.valueOf(index), id);
            }

            String androidId = getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                // Android ID and OAID use the fixed keys "6" and "7" rather than the running
                // count.
                jsonObject.put("6", androidId);
            }

            // The OAID is read from stored preferences, not from the device, so it is present only
            // if it was already saved under "oaid".
            String oaid = SpUtils.getString(context, "oaid", "");
            if (!TextUtils.isEmpty(oaid)) {
                jsonObject.put("7", oaid);
            }

            return jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while building the JSON discards everything gathered and yields an empty
            // string, not partial JSON.
            return "";
        }
    }

    /**
     * 获取IMEI (Android 8.0以上)
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.getImei();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取OAID，为空时返回Android ID
     */
    public static String getOaidOrAndroidId(Context context) {
        String oaid = SpUtils.getString(context, "oaid", "");
        if (TextUtils.isEmpty(oaid)) {
            // Android ID is the fallback only when no OAID has been stored.
            oaid = getAndroidId(context);
        }
        return oaid;
    }

    /**
     * 获取Android ID
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // There is no version check here; wherever the call throws, the catch returns empty.
            return telephonyManager.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 获取设备序列号
     */
    public static String getSerial() {
        try {
            // From API 26 the serial comes from Build.getSerial(), which can throw without
            // permission; earlier versions read the Build.SERIAL field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
            return Build.SERIAL;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
