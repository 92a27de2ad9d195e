package com.jl.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.jl.fsdk.utils.ConfigUtils;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.model.LoginMessage;

import org.json.JSONObject;
import org.xutils.common.util.MD5;

import java.util.Map;
import java.util.TreeMap;

public class Utils {

    /**
     * The channel ("ver" of every request): "agent" in assets/jl_config.json, "" when it has none.
     */
    public static String getAgent(Context context) {
        JSONObject config = ConfigUtils.getConfigData(context);
        return config == null ? "" : config.optString("agent");
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    /**
     * The request sign: the parameters sorted by name as "k1=v1&k2=v2&...&key=" + key, MD5 in lower
     * case hex. A null value signs as "", as UrlHttpUtil sends it.
     */
    public static String sign(Map<String, String> map, String key) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
        }
        return MD5.md5(text.append("key=").append(key).toString());
    }

    /**
     * Restores the session saved in "game" (by the init), if one is saved.
     */
    public static void getSeferencegame(Context context) {
        Seference seference = new Seference(context);
        AppConfig.Sessid = saved(seference, "game", "sessid", AppConfig.Sessid);
        AppConfig.Token = saved(seference, "game", "token", AppConfig.Token);
    }

    /**
     * Keeps the logged-in account in "gameuser", for getSeferencegameuser.
     */
    public static void saveSeferencegameuser(Context context, LoginMessage message) {
        Seference seference = new Seference(context);
        seference.savePreferenceData("gameuser", "uid", message.getUid());
        seference.savePreferenceData("gameuser", "uname", message.getUname());
        seference.savePreferenceData("gameuser", "gametoken", message.getGametoken());
        seference.savePreferenceData("gameuser", "time", message.getTime());
    }

    /**
     * Restores the account saved by saveSeferencegameuser, if one is saved.
     */
    public static void getSeferencegameuser(Context context) {
        Seference seference = new Seference(context);
        AppConfig.uid = saved(seference, "gameuser", "uid", AppConfig.uid);
        AppConfig.userName = saved(seference, "gameuser", "uname", AppConfig.userName);
        AppConfig.gametoken = saved(seference, "gameuser", "gametoken", AppConfig.gametoken);
        AppConfig.time = saved(seference, "gameuser", "time", AppConfig.time);
    }

    /**
     * The game url the fusion login saved in "gameuser".
     */
    public static String getGameurlSeference(Activity activity) {
        return new Seference(activity).getPreferenceData("gameuser", "gameurl");
    }

    private static String saved(Seference seference, String file, String key, String current) {
        String value = seference.getPreferenceData(file, key);
        return value.isEmpty() ? current : value;
    }
}
