package com.melvilia.oaid.api;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the OAID library (device id): there is no vendor id service here, so the OAID is a
 * UUID derived from the device's Android ID, the same on every call.
 */
public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString());
    }
}
