/*
 * Keeps the helper's current state in one shared instance. The media id, task id and clip params
 * are read from SPManager on each call. The remote config is held in memory.
 */
package com.melvilia.dyhelper.sdk;

import android.content.Context;

import com.melvilia.dyhelper.sdk.entity.ConfigInfo;
import com.melvilia.dyhelper.sdk.utils.SPManager;

/**
 * 助手当前任务：深链接带来的媒体、任务和参数，以及远程配置
 */
public class OpenHelper {

    private static OpenHelper instance;
    /**
     * It starts as an empty ConfigInfo, so getConfigInfo never returns null, even before any
     * config has been fetched.
     */
    private ConfigInfo configInfo = new ConfigInfo();

    public static OpenHelper getInstance() {
        if (instance == null) {
            instance = new OpenHelper();
        }
        return instance;
    }

    /**
     * Nothing is cached; each call reads the stored value afresh with the given context.
     */
    public String getMediaId(Context context) {
        return SPManager.getValue(context, SPManager.SCHEME_MEDIA_ID);
    }

    public String getTaskId(Context context) {
        return SPManager.getValue(context, SPManager.TASK_ID);
    }

    public String getClipParams(Context context) {
        return SPManager.getValue(context, SPManager.CLIP_PARAMS);
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }
}
