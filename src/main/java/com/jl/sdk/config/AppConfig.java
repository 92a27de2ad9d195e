package com.jl.sdk.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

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

    /** The fusion login's pages, and the contacts the fusion init answers ("qq", "phone"). */
    public static String USERURL;
    public static String ORDERURL;
    public static Map<String, String> initMap = new HashMap<String, String>();

    /** Set when a page is opened in JlUserinfoActivity. */
    public static boolean show;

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
