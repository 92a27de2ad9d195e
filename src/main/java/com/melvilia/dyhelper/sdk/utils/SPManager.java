/*
 * Reads and writes string, boolean, int and long values in one private SharedPreferences file, and
 * names the keys the SDK stores there. Every setter commits synchronously, blocking the calling
 * thread until the write finishes. Getters return the supplied default when a key is absent, or an
 * empty string in the two-argument form.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {

    /**
     * This field is not final, so reassigning it sends all later reads and writes to a different
     * file.
     */
    public static String PREFERENCES_NAME = "dy_helper_sdk_config";

    public static final String MEDIA_ID="media_id";

    public static final String SCHEME_UID="scheme_uid";
    public static final String SCHEME_MEDIA_ID="scheme_media_id";
    public static final String TASK_ID="task_id";

    /**
     * DeviceIdUtils.getDeviceIds reads this key and adds its value under JSON key "7".
     */
    public static final String OAID = "oaid";

    public static final String IS_FIRST_SHOW_421 = "is_first_show_421";

    public static final String GAME_PLAY_TIME = "game_play_time";

    public static final String CLIP_PARAMS = "clip_Params";

    public static final String CP_USER_Id = "cp_user_uid";

    public static final String ALREADY_GET_AWARD_CPL_LEVEL = "already_cpl_level";
    public static final String ALREADY_GET_AWARD_CPL_POWER = "already_cpl_power";

    public static final String CPL_PACKAGENAME = "cpl_packagename";


    /**
     * 保存键值对
     */
    public static void putValue(Context context, String key, String value) {
        // commit writes to disk before returning, unlike apply, and its returned success flag is
        // discarded.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 保存键值对
     */
    public static void putValue(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 保存键值对
     */
    public static void putValueInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * 保存键值对
     */
    public static void putValueLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取键值对中的值
     */
    public static String getValue(Context context, String key) {
        // Reading a key stored with another type, such as a boolean read through this string
        // getter, throws ClassCastException.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 获取键值对中的值
     */
    public static String getValue(Context context, String key, String defString) {
        // Overload resolution picks this method or the boolean one by the type of the default
        // argument.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defString);
    }

    /**
     * 获取键值对中的值
     */
    public static boolean getValue(Context context, String key, boolean defBool) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, defBool);
    }

    /**
     * 获取键值对中的值
     */
    public static int getValueInt(Context context, String key, int defInt) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(key, defInt);
    }


    /**
     * 获取键值对中的值
     */
    public static long getValueLong(Context context, String key, long defLong) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getLong(key, defLong);
    }

    /**
     * 删除键值对
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        // Removing an absent key leaves the file as it was, and the commit still runs.
        editor.remove(key).commit();
    }
}
