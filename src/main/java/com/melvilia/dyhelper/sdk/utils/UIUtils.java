/*
 * Prepares a WebView for H5 pages.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class UIUtils {

    /**
     * H5 页面需要的 WebView 设置：JS（含 JS 接口）和本地存储
     */
    public static void setWebViewSettings(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode makes pages honour their viewport meta tag and start
        // zoomed out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
