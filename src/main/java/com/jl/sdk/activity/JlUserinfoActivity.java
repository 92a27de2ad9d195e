/*
 * Inflates the jl_userinfo layout by resource name, loads the intent's url extra into its WebView
 * with JavaScript on, and closes when the iphoneback view is tapped; JlPaywebActivity reuses this
 * screen and changes only what finish reports.
 */
package com.jl.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jl.sdk.config.AppConfig;

/**
 * 网页: shows the page named by the extra "url" (layout jl_userinfo); iphoneback closes it.
 */
public class JlUserinfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "jl_userinfo", "layout"));
        WebView webView = findViewById(AppConfig.resourceId(this, "webview", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(AppConfig.resourceId(this, "iphoneback", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
