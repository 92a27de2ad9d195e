/*
 * Keeps a process-wide map of extra parameters set with putParam. Each buildCommonParams call
 * returns a fresh copy of that map with app id, channel, version and device id added.
 */
package com.melvilia.gamesdk.pro.request;

import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DeviceInfo2;
import com.melvilia.gamesdk.pro.app.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个请求都带的公共参数
 */
public final class CommonParams {

    /**
     * Shared by all callers for the life of the process; entries stay until clear is called.
     */
    private static final Map<String, String> params = new HashMap<>();

    private CommonParams() {
    }

    public static void putParam(String key, String value) {
        params.put(key, value);
    }

    public static void clear() {
        params.clear();
    }

    public static Map<String, String> buildCommonParams() {
        // Copying first means the four fixed keys below override any same-named key given to
        // putParam, and callers may change the returned map without touching params.
        Map<String, String> common = new HashMap<>(params);
        common.put("app_id", CommonUtils2.getAppId());
        common.put("channel", CommonUtils2.getChannel());
        common.put("version", CommonUtils2.getAppVersion());
        common.put("device_id", DeviceInfo2.getOaidOrAndroidId(AppContextHolder.getContext()));
        return common;
    }
}
