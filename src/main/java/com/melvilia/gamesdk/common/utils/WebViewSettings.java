/*
 * Applies the shared WebView settings and exposes one page method, window.dysdk.showToast(msg).
 */
package com.melvilia.gamesdk.common.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melvilia.dyhelper.sdk.utils.UIUtils;

/**
 * SDK 网页的通用设置，并注册页面脚本调用的 window.dysdk
 */
public class WebViewSettings {

    public static void apply(final Activity activity, WebView webView) {
        UIUtils.setWebViewSettings(activity, webView);
        // From API 17 on, page script can call only methods marked @JavascriptInterface.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showToast(final String msg) {
                // Bridge calls arrive on a WebView background thread, so the toast is posted to
                // the UI thread.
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
