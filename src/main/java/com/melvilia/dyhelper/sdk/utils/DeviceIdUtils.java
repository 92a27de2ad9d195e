/*
 * Gathers telephony identifiers, the Android ID and a stored OAID into one JSON string, and offers
 * readers for single values. Each reader catches its own failure, such as a missing permission or
 * an absent method, prints it and returns an empty string or whatever the system returned, which
 * may be null. getDeviceIds calls the readers in turn, merges duplicates and numbers the results.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 获取设备ID等类
 */
public class DeviceIdUtils {

    /**
     * 获取设备 ID 集合，JSON 字符串
     */
    public static String getDeviceIds(Context context) {
        try {
            String one = getDeviceId(context, 0);
            String two = getDeviceId(context, 1);
            String three = getImei(context, 0);
            String four = getImei(context, 1);
            String five = getDeviceId(context);
            String six = getImei(context);
            //去重
            HashSet<String> deviceSet = new HashSet<>();
            // Null or empty values are skipped before the set merges duplicates, so an identical
            // number returned by several calls counts only once.
            if (!TextUtils.isEmpty(one)) {
                deviceSet.add(one);
            }
            if (!TextUtils.isEmpty(two)) {
                deviceSet.add(two);
            }
            if (!TextUtils.isEmpty(three)) {
                deviceSet.add(three);
            }
            if (!TextUtils.isEmpty(four)) {
                deviceSet.add(four);
            }
            if (!TextUtils.isEmpty(five)) {
                deviceSet.add(five);
            }
            if (!TextUtils.isEmpty(six)) {
                deviceSet.add(six);
            }
            JSONObject jsonObject = new JSONObject();
            int i = 0;
            // Keys run from "1" upward in HashSet order, not in the order of the calls, so a given
            // identifier has no fixed key. With three distinct values the keys are "1", "2" and
            // "3".
            for (String device : deviceSet) {
                i++;
                jsonObject.put(String.valueOf(i), device);
            }
            String id = getAndroidId(context);
            if (!TextUtils.isEmpty(id)) {
                // The fixed key "6" is written after the loop, so when the set held six distinct
                // values the sixth is replaced by the Android ID.
                jsonObject.put("6", id);
            }
            // The OAID is read from preferences, not from the system, so it appears only once a
            // value has been stored under SPManager.OAID.
            String oaID = SPManager.getValue(context, SPManager.OAID, "");
            if (!TextUtils.isEmpty(oaID)) {
                jsonObject.put("7", oaID);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the JSON yields an empty string rather than a partial
            // object.
            return "";
        }
    }

    /**
     * 获取设备ID或者imei
     */
    public static String getDeviceId(Context context, int slotId) {
        String imei = "";
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The method is looked up by reflection; if the platform has no getDeviceId(int),
            // getMethod throws and the empty starting value is returned.
            Method method = telephony.getClass().getMethod("getDeviceId", int.class);
            imei = (String) method.invoke(telephony, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取设备ID或者imei
     */
    public static String getDeviceId(Context context) {
        String imei = "";
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephony.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取设备ID或者imei
     */
    public static String getImei(Context context, int slotId) {
        String imei = "";
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = telephony.getClass().getMethod("getImei", int.class);
            imei = (String) method.invoke(telephony, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取设备ID或者imei
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = telephony.getClass().getMethod("getImei");
            imei = (String) method.invoke(telephony);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSerial() {
        try {
            String id = "";
            // From Android O on, the serial comes from Build.getSerial(), which throws without the
            // needed permission; that exception is caught and an empty string is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                id = Build.getSerial();
            } else {
                id = Build.SERIAL;
            }
            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
