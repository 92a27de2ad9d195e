/*
 * Reads and writes typed values in a single private SharedPreferences file, and exposes the shared
 * key names as constants. Getters return the default when the context is null or the key is
 * absent. Setters write synchronously with commit, which blocks the calling thread until the write
 * finishes.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    /**
     * Every accessor opens this same file, so all the key constants below share one namespace. If
     * a key is stored as one type and read as another, the typed getter throws ClassCastException.
     */
    private final static String prefsName = "dy_game_sdk_config";
    public final static String utdidKey = "dy_utdid_key";

    public final static String lastLoginToken = "last_login_token";

    public final static String refreshTime = "refresh_time";
    public final static String oaidKey = "oaid";

    public final static String lastLoginTime = "last_login_time";
    public final static String lastUsername = "last_username";
    public final static String weixinJsonString = "wei_xin_json_string";

    public final static String agreeUserProtocol = "agree_user_protocol";

    /**
     * A null context returns defaultValue without touching preferences. A stored null string also
     * comes back as null rather than as the default.
     */
    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * Unlike the getters, there is no null check, so a null context throws NullPointerException
     * here.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // commit returns whether the write succeeded, but that result is dropped here, so a failed
        // write goes unnoticed.
        sp.edit().putString(key, value).commit();
    }


    /**
     * getInt needs an int stored under the key. A value saved with putLong makes this throw
     * ClassCastException instead of returning the default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }


    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }


    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }
}
