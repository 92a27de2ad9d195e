package com.melvilia.gamesdk.common.utils;

import android.app.Activity;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * SDK 网页的通用设置，并注册页面脚本调用的 window.dysdk
 */
public class WebViewSettings {

    public static void apply(final Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setUserAgentString(settings.getUserAgentString() + ";melvilia-android-sdk");
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showToast(final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.showToast(msg);
                    }
                });
            }
        }, "dysdk");
    }
}
