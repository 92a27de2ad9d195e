/*
 * Names of the manifest meta-data keys the SDK reads. Only the names live here; the values come
 * from the host app's manifest.
 */
package com.melvilia.gamesdk.pro.constants;

/**
 * AndroidManifest 中 meta-data 的名称
 */
public final class SdkConstants {

    public static final String META_APP_ID = "DY_APP_ID";
    public static final String META_CHANNEL = "DY_CHANNEL";
    public static final String META_VERSION = "DY_VERSION";
    public static final String META_MEDIA_ID = "DY_MEDIA_ID";
    public static final String WX_APP_ID = "DY_WX_APP_ID";
    public static final String WX_APP_SECRET = "DY_WX_APP_SECRET";
    /**
     * MobLoginHelper reads this key as its app key, and ProtocolDialogHelper requires it to be
     * non-empty.
     */
    public static final String MOB_APP_KEY = "DY_MOB_APP_KEY";

    private SdkConstants() {
    }
}
