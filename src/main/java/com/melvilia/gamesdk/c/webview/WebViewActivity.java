package com.melvilia.gamesdk.c.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.melvilia.gamesdk.common.base.BaseActivity;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.LogUtils2;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.common.utils.WebViewSettings;
import com.melvilia.gamesdk.pro.alipay.AlipayManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于打开微信,支付宝的H5支付，以及其他打不开的H5页面
 */
public final class WebViewActivity extends BaseActivity {

    /**
     * Shows the title that the visible page reports through onReceivedTitle.
     */
    private TextView titleView;

    private WebView mainWebView;
    /**
     * Added to the layout but kept GONE; it loads the diverted pay URLs so their redirects are
     * handled without replacing the page the user sees.
     */
    private WebView hiddenWebView;

    private String webUrl;
    private View backLayout, kefuLayout, topLayout;

    private RelativeLayout webViewLayout;

    /**
     * Extra request headers for diverted loads; only "Referer" is put, first from the start URL in
     * loadPage and then from refererUrl on each pay redirect.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * Last http or https URL the visible view navigated to that is not on wx.tenpay.com; stays
     * null until such a navigation happens.
     */
    private String refererUrl;

    /**
     * Bound to the main looper so the timeout runs on the UI thread, where WebView calls must be
     * made.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private long loadStartTime;
    /**
     * Created lazily on the first diverted load and reused after that, so one removeCallbacks with
     * this reference cancels every pending posting of it.
     */
    private Runnable timeoutRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("dy_webview_activity"));
        webUrl = getIntent().getStringExtra("webUrl");
        // initViews must run first because both WebView setups add their view to webViewLayout,
        // which it looks up and clears; the hidden view is added after the main one.
        initViews();
        initMainWebView();
        initHiddenWebView();
        loadPage();
        bindListeners();
    }

    /**
     * Starts the visible load and seeds the Referer header from the start URL through
     * getRefererOrigin.
     */
    private void loadPage() {
        mainWebView.loadUrl(webUrl);
        headers.put("Referer", getRefererOrigin(webUrl));
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the top bar scrolls the visible page back to its top.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainWebView.scrollTo(0, 0);
            }
        });
        kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils2.showServiceDialog(getActivity());
            }
        });

        mainWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });
        mainWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start in the visible view shows the loading indicator and
                // onPageFinished hides it; diverted URLs never start here because their branches
                // return true.
                LoadingUtils2.showLoading(getActivity());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingUtils2.dismissLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                LogUtils2.logMessage("json", "url = " + url);
                // Since "https" also starts with "http", the second test alone covers both; tenpay
                // URLs are skipped so the stored Referer source stays a page outside
                // wx.tenpay.com.
                if (!url.contains("wx.tenpay.com") && (url.startsWith("https") || url.startsWith("http"))) {
                    refererUrl = url;
                }
                // This check must come before the generic http(s) branch, or these URLs would load
                // in the visible view; returning true keeps the visible page where it is while the
                // hidden view takes the URL.
                if (url.contains("wx.tenpay.com") || url.contains("api/pay_redirect")) {
                    loadStartTime = System.currentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtils2.showLoadingWithMessage(getActivity(), "正在加载");
                            if (!TextUtils.isEmpty(refererUrl)) {
                                // Overwrites the Referer with the origin of the last remembered
                                // page; if none was remembered, the value set in loadPage is still
                                // sent.
                                headers.put("Referer", CommonUtils2.getUrlOrigin(refererUrl));
                            }
                            hiddenWebView.loadUrl(url, headers);

                            if (timeoutRunnable == null) {
                                timeoutRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingUtils2.dismissLoading();
                                        hiddenWebView.stopLoading();
                                        hiddenWebView.loadUrl("javascript:var text = document.getElementById('111').innerText;" +
                                                "window.dysdk.showToast(text);");
                                    }
                                };
                            }
                            // Posted again on every diverted load without removing earlier
                            // postings, so several timeouts can be pending at once; one
                            // removeCallbacks clears them all.
                            handler.postDelayed(timeoutRunnable, 30 * 1000);
                        }
                    });
                    return true;
                }
                // Order-iframe pages also go to the hidden view, but without the Referer headers
                // and without a timeout.
                if (url.contains("game_order/iframe") || url.contains("coin_order/iframe")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtils2.showLoadingWithMessage(getActivity(), "正在加载");
                            hiddenWebView.loadUrl(url);
                        }
                    });
                    return true;
                }
                // Plain web links fall through to the default, which lets the visible view load
                // them itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                // Any other scheme is handed to the system as an ACTION_VIEW intent; if no app can
                // handle it, the exception is printed, and the visible view still stays put
                // because true is returned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load on a certificate error, so such
                // pages do not open.
                super.onReceivedSslError(view, handler, error);
            }
        });

        // Downloads are not saved here; the URL is passed to whatever app handles ACTION_VIEW, and
        // a failure to find one is only printed.
        mainWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initHiddenWebView() {
        hiddenWebView = new WebView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hiddenWebView.setLayoutParams(layoutParams);
        hiddenWebView.setVisibility(View.GONE);
        webViewLayout.addView(hiddenWebView);
        // Gets the same settings as the visible view through WebViewSettings.apply.
        WebViewSettings.apply(getActivity(), hiddenWebView);
        hiddenWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("json", "url = onPageFinished =" + url);
                // A page that stays (or fails) ends the loading too, not only a redirect.
                LoadingUtils2.dismissLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.i("json", "WebResourceError =" + error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("json", "web url = " + url);
                // Every navigation in the hidden view ends the loading indicator, whichever branch
                // follows.
                LoadingUtils2.dismissLoading();
                if (url.startsWith("weixin://")) {
                    Log.i("json", "request = " + (System.currentTimeMillis() - loadStartTime));
                    try {
                        // Loading an empty URL clears the hidden view, and removing the timeout
                        // keeps its script from running after the external app was opened.
                        hiddenWebView.loadUrl("");
                        if (timeoutRunnable != null) {
                            handler.removeCallbacks(timeoutRunnable);
                        }
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils2.showToast("请先安装微信！");
                    }
                    return true;
                }
                LoadingUtils2.dismissLoading();
                // PayTask checks whether the URL is one it handles; if it takes the URL it returns
                // true and later reports through H5PayCallback, and the toast for that result is
                // posted to the UI thread.
                if (new PayTask(getActivity()).payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the result code together with the message AlipayManager
                                // maps it to.
                                ToastUtils2.showTaggedToast(result.getResultCode(), AlipayManager.getResultMessage(result.getResultCode()));
                            }
                        });
                    }
                })) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void initViews() {
        kefuLayout = findViewByName("kefu_layout");
        titleView = findViewByName("title_tv");
        backLayout = findViewByName("back_layout");
        topLayout = findViewByName("top_layout");

        webViewLayout = findViewByName("dy_web_view_layout");
        // Clears whatever the layout holds so the two WebViews created next are its only children.
        webViewLayout.removeAllViews();

        kefuLayout.setVisibility(View.VISIBLE);
    }

    private void initMainWebView() {
        mainWebView = new WebView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainWebView.setLayoutParams(layoutParams);
        webViewLayout.addView(mainWebView);
        WebViewSettings.apply(getActivity(), mainWebView);
    }

    @Override
    protected void onDestroy() {
        // The timeout must be removed first, or it could call into the hidden view after destroy.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        // Views are detached from the layout before destroy is called on them.
        webViewLayout.removeAllViews();
        mainWebView.destroy();
        hiddenWebView.destroy();
        super.onDestroy();
    }

    /**
     * Sets FLAG_ACTIVITY_NEW_TASK because the given context need not be an Activity.
     */
    public static void start(Context context, String webUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private String getRefererOrigin(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getHost();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
