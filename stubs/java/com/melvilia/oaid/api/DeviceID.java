package com.melvilia.oaid.api;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the OAID library (device id): there is no vendor id service here, so the OAID is a
 * UUID derived from the device's Android ID, the same on every call, unless a test sets
 * {@link #failure}.
 */
public class DeviceID {

    /** When set, every lookup fails with it, as on a device without an id service; only tests set it. */
    public static Exception failure;

    public static void getOAID(Context context, IGetter getter) {
        if (failure != null) {
            getter.onOAIDGetError(failure);
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString());
    }
}
