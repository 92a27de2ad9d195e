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

    /** The own-account login's pages (float menu), and the init's links: find password, terms, 自律公约. */
    public static String LIBAOURL;
    public static String SERVICEURL;
    public static String TUIJIANURL;
    public static String FPWD;
    public static String TERMSOFSERVICEURL;
    public static String ZLGY;
    /** The platform's own pay page, from the pay list (GetPay). */
    public static String PURL;

    /** The float menu's items ("1" shown) and red dots ("1" new), as the init (SdkInit) sets them. */
    public static String USERFLOAT = "0";
    public static String SERVICEFLOAT = "0";
    public static String LIBAOFLOAT = "0";
    public static String TUIJIANFLOAT = "0";
    public static String SERVICENEW = "0";
    public static String LIBAONEW = "0";

    /** Set when a page is opened in JlUserinfoActivity. */
    public static boolean show;
    /**
     * isShow: logged in (the float menu wanted); isnopay: a notice is open; ispay: a pay screen is
     * open; showinit: the float menu is up; isApkCacheExit: the pay plugin is copied to the cache.
     */
    public static boolean isShow;
    public static boolean isnopay;
    public static boolean ispay;
    public static boolean showinit;
    public static boolean isApkCacheExit;
    /** The login screen logs a saved account in by itself (auto-login dialog). */
    public static boolean ISACCOUNT = true;

    /** Keeps the account the login screen holds, beside the init's values. */
    public static void saveMap(String account, String password, String uid) {
        initMap.put("account", account);
        initMap.put("password", password);
        initMap.put("uid", uid);
    }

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
