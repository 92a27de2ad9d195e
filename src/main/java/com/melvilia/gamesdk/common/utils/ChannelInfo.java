/*
 * Caches the media id read from manifest meta-data. init fills the cache. Until then, getMediaId
 * reads meta-data on each call.
 */
package com.melvilia.gamesdk.common.utils;

import android.app.Application;
import android.content.Context;

import com.melvilia.gamesdk.pro.constants.SdkConstants;

/**
 * 渠道信息：媒体id 取自 meta-data
 */
public class ChannelInfo {

    private static String mediaId;

    public static void init(Application app) {
        mediaId = getMediaId(app);
    }

    public static String getMediaId(Context context) {
        // A null result is not cached, so a missing entry is looked up again on every call.
        return mediaId != null ? mediaId : CommonUtils2.getMetaData(context, SdkConstants.META_MEDIA_ID);
    }
}
