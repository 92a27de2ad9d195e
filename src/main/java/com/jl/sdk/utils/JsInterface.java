package com.jl.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.view.Noticedialog;

/**
 * 公告页的 JS 接口, "AndroidWebView" in Noticedialog's page: the page closes the notice as its
 * back button does.
 */
public class JsInterface {
    private final Context mContext;

    public JsInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void close() {
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Noticedialog.mNoticeListener.onClick("back");
                AppConfig.isnopay = false;
            }
        });
    }
}
