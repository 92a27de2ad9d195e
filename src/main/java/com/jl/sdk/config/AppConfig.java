package com.jl.sdk.config;

import android.content.Context;

/**
 * Shared settings of the SDK, and the lookup of its resources by name.
 */
public class AppConfig {

    /** The game's app id and key, as the game passes them to JLApi. */
    public static int appId;
    public static String appKey;

    /** The session the init answers. */
    public static String Sessid;
    public static String Token;

    /** The logged-in account. */
    public static String uid;
    public static String userName;
    public static String gametoken;
    public static String time;

    /**
     * Looks a resource of this app up by its name and type ("layout", "id", "string", ...).
     */
    public static int resourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(resourceId(context, name, "string"));
    }
}
