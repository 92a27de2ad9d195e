/*
 * Shows a dialog whose WebView loads the given URL with JavaScript on and a JsInterface bridge.
 * AppConfig.isnopay is set to true on construction and back to false when the back image is
 * tapped, which also reports "back" to the listener.
 */
package com.jl.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.utils.JsInterface;

public class Noticedialog extends Dialog implements View.OnClickListener {

    /**
     * 创建事件回调接口
     */
    public interface NoticeListener {
        public abstract void onClick(String str);
    }

    public Context mContext;
    /**
     * Static, so each new Noticedialog replaces the listener used by every instance.
     */
    public static NoticeListener mNoticeListener;
    public View mView;
    public WebView mWebvView;
    public ImageView mImageview;
    public String mUrl;

    public Noticedialog(Context context, int theme, String url, NoticeListener noticeListener) {
        super(context, theme);
        mContext = context;
        mUrl = url;
        mNoticeListener = noticeListener;
        AppConfig.isnopay = true;
        // Inflated in the constructor so the content view already exists when onCreate sets it.
        mView = LayoutInflater.from(context).inflate(
                AppConfig.resourceId(context, "jl_userinfo", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        mImageview = findViewById(AppConfig.resourceId(
                mContext, "iphoneback", "id"));
        mImageview.setOnClickListener(this);
        mWebvView = findViewById(AppConfig.resourceId(
                mContext, "webview", "id"));

        mWebvView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebvView.setVerticalScrollBarEnabled(false);
        mWebvView.getSettings().setSupportZoom(false);

        mWebvView.getSettings().setSaveFormData(false);
        mWebvView.getSettings().setSavePassword(false);

        mWebvView.getSettings().setJavaScriptEnabled(true);
        mWebvView.getSettings().setBuiltInZoomControls(false);

        mWebvView.getSettings().setJavaScriptEnabled(true);
        mWebvView.getSettings().setSupportZoom(false);

        // Page scripts reach the JsInterface object under the global name AndroidWebView.
        mWebvView.addJavascriptInterface(new JsInterface(mContext),
                "AndroidWebView");
        mWebvView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebvView.requestFocus(View.FOCUS_DOWN);
        mWebvView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        // The dialog does not dismiss itself here; it only reports "back" and clears
        // AppConfig.isnopay.
        mNoticeListener.onClick("back");
        AppConfig.isnopay = false;
    }

}
