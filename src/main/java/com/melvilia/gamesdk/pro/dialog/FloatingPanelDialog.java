/*
 * Shows a full-screen dialog with a web panel and a second WebView for payment pages, and places
 * the panel by screen orientation. In onCreate the panel address gets the SDK version, tab and
 * theme added to it. The main WebView's client then routes each link. Payment redirects and order
 * iframes load in the pay WebView with a Referer header, links with app schemes open through VIEW
 * intents, and all other links load in place. The pay WebView sends wap-pay links to an external
 * app and offers the rest to the Alipay SDK's interceptor. Both WebViews share one settings
 * routine that adds a script bridge named melvilia, and they share the headers map, lastUrl and
 * the timeout runnable.
 */
package com.melvilia.gamesdk.pro.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.LogUtils2;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.display.ScreenUtils2;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.order.OrderApi;
import com.melvilia.gamesdk.pro.alipay.AlipayManager;
import com.melvilia.gamesdk.pro.realname.RealNameTipsDialog;
import com.melvilia.gamesdk.pro.main.DySdkApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Its views are null until onCreate runs, so updateLayout returns early if called before then.
 */
public class FloatingPanelDialog extends BaseDialog2 {
    /**
     * Read from the session in onCreate, then extended with query parameters before it is loaded.
     */
    private String url = "";
    private WebView webView;
    private WebView payWebView;
    /**
     * Sent to the page as the tab query parameter.
     */
    private int tabIndex;
    private TextView closeText;
    /**
     * Built once, on the first payment redirect, and reused after that. It is removed in onStop
     * and when the pay page hands off to an app scheme.
     */
    private Runnable timeoutTask;
    private View progressLayout;
    private View parentLayout;
    private View rootLayout;
    /**
     * Holds only Referer. It starts as the base of the panel URL and becomes the origin of the
     * last http(s) panel page before each payment redirect.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Last http(s) URL the main WebView navigated to, excluding the tenpay host. Its origin is
     * used as the Referer for payment loads.
     */
    private String lastUrl;
    /**
     * Bound to the looper of the thread that constructs the dialog. Bridge calls arrive on a
     * WebView thread, so switchAccount and showToast post through this handler.
     */
    private Handler handler = new Handler();
    private boolean initialized = false;

    public FloatingPanelDialog(Activity activity, int tabIndex) {
        super(activity);
        this.tabIndex = tabIndex;
    }

    /**
     * Needs payWebView, so it must run after the findViewByName calls in onCreate. Pages with SSL
     * errors are cancelled and do not load.
     */
    private void initPayWebView() {
        configureWebSettings(payWebView);
        payWebView.setWebChromeClient(new WebChromeClient());
        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // A wap-pay link leaves the WebView. Loading is dismissed, the page is cleared and
                // the pending timeout is removed, then the URL goes to whichever app handles the
                // scheme. If startActivity throws, a toast asks the user to install that app.
                if (url.startsWith("weixin://wap/pay")) {
                    try {
                        LoadingUtils2.dismissLoading();
                        // Loading an empty URL is how this class clears the pay page, here and
                        // after a URL the Alipay interceptor claims.
                        payWebView.loadUrl("");
                        if (timeoutTask != null) {
                            handler.removeCallbacks(timeoutTask);
                        }
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils2.showToast("请先安装微信！");
                    }
                } else {
                    LoadingUtils2.dismissLoading();
                    // Every other URL is offered to the Alipay SDK. payInterceptorWithUrl returns
                    // true when it takes the URL as an H5 payment, and it reports the outcome
                    // through the callback.
                    PayTask payTask = new PayTask(getActivity());
                    boolean isIntercepted = payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(H5PayResultModel result) {
                            // The callback switches to the UI thread before it shows a toast with
                            // the result code and its message.
                            getActivity().runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils2.showTaggedToast(result.getResultCode(), AlipayManager.getResultMessage(result.getResultCode()));
                                        }
                                    });
                        }
                    });

                    // An unclaimed URL loads normally in the pay WebView. A claimed one clears the
                    // page and stops the navigation.
                    if (!isIntercepted) {
                        return super.shouldOverrideUrlLoading(view, request);
                    } else {
                        payWebView.loadUrl("");
                        return true;
                    }
                }
                // Only the wap-pay branch reaches this line, so the pay WebView never loads that
                // scheme URL itself.
                return true;
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "dy_floating_pannel_dialog";
    }

    /**
     * Integer math keeps 4/7 of one screen dimension. In landscape the panel is pinned left at
     * full height; a width of 1400 gives 1400*4/7 = 800. In portrait it is pinned to the bottom at
     * full width; a height of 2100 gives 1200. Any other orientation value leaves the existing
     * params untouched.
     */
    protected void updateLayout() {
        if (parentLayout == null) {
            return;
        }
        int orientation = getActivity().getResources().getConfiguration().orientation;
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParam.width = ScreenUtils2.getScreenWidth() * 4 / 7;
            layoutParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int screenH = ScreenUtils2.getScreenHeight();
            layoutParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParam.height = screenH * 4 / 7;
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        parentLayout.setLayoutParams(layoutParam);
    }

    @Override
    public void onCreate() {
        initialized = true;
        // The window covers the whole screen and uses a colourless ColorDrawable, so the layout
        // sets the only visible background.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtils2.getScreenWidth();
        params.height = ScreenUtils2.getScreenHeight();
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        webView = findViewByName("web_view");
        payWebView = findViewByName("pay_web_view");
        closeText = findViewByName("close_tv");
        progressLayout = findViewByName("progress_layout");
        parentLayout = findViewByName("parent_layout");
        rootLayout = findViewByName("root_layout");
        // initPayWebView runs before updateLayout and before the main WebView is set up, so the
        // pay WebView is ready before any link can be routed to it.
        initPayWebView();
        updateLayout();

        configureWebSettings(webView);
        // A tap on the root layout dismisses the whole dialog.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        url = UserSession.getInstance().getBoxUrl();
        // With no panel address, a toast is shown and setup stops here. The main WebView then gets
        // no client and the close text gets no listener.
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.showToast("面板地址为空，请稍后再试");
            return;
        }
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        int themeType = UserSession.getInstance().getThemeType();
        // A negative theme type leaves out is_red_sdk. A themeType of 1 with tab 2 appends
        // version_name=V&tab=2&is_red_sdk=1.
        if (themeType >= 0) {
            url += String.format("version_name=%s&tab=%d&is_red_sdk=%d", DySdkApi.getInstance().getSdkVersion(), tabIndex, themeType);
        } else {
            url += String.format("version_name=%s&tab=%d", DySdkApi.getInstance().getSdkVersion(), tabIndex);
        }
        // This Referer is the default until the first payment redirect replaces it.
        headers.put("Referer", CommonUtils2.getUrlBase(url));
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress layout shows from onPageStarted until onPageFinished.
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                LogUtils2.logMessage("json", "url = " + url);
                // Remembers every http(s) navigation except the tenpay host, so later payments
                // carry the origin of the panel page that started them.
                if (!url.contains("wx.tenpay.com") && (url.startsWith("https") || url.startsWith("http"))) {
                    lastUrl = url;
                }

                // Payment redirects load in the pay WebView with the updated Referer, show a
                // loading indicator and start a 30000 ms (30 s) timeout. Returning true keeps the
                // panel page where it is.
                if (url.contains("wx.tenpay.com") || url.contains("api/pay_redirect")) {
                    LoadingUtils2.showLoading(getActivity());
                    if (!TextUtils.isEmpty(lastUrl)) {
                        headers.put("Referer", CommonUtils2.getUrlOrigin(lastUrl));
                    }
                    payWebView.loadUrl(url, headers);
                    // The runnable is built only once; later redirects reuse the same instance.
                    if (timeoutTask == null) {
                        // After the timeout, stop the pay page and show the text of its element '111'
                        timeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                LoadingUtils2.dismissLoading();
                                payWebView.stopLoading();
                                payWebView.loadUrl("javascript:var text = document.getElementById('111').innerText;window.melvilia.showToast(text);");
                            }
                        };
                    }
                    // Posted on every intercepted redirect. removeCallbacks cancels every pending
                    // post of this runnable at once.
                    handler.postDelayed(timeoutTask, 30000);
                    return true;

                } else if (url.contains("game_order/iframe") || url.contains("coin_order/iframe")) {
                    LoadingUtils2.showLoading(getActivity());
                    payWebView.loadUrl(url, headers);
                    return true;
                } else if (url.startsWith("mqqwpa://im/chat") || url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (url.startsWith("mqqwpa://im/chat")) {
                            ToastUtils2.showToast("请先安装QQ！");
                        } else {
                            ToastUtils2.showToast("请先安装微信！");
                        }
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                    try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Any other URL loads in the main WebView with default handling.
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });
        // Progress changes are ignored; the page start and finish callbacks drive the indicator.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        // Closing hides only the pay WebView and this text, and the panel stays open.
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeText.setVisibility(View.GONE);
                payWebView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pay page's timeout goes with the dialog.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Used for both WebViews, so both get the same bridge and user agent. JavaScript must stay on
     * for the bridge and for the javascript: URLs used by the timeout and by onPayVerifySuccess.
     */
    private void configureWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // No cache is used, so each load fetches fresh pages.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Mixed-content modes exist only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Appends ;melvilia-android-sdk to the default user agent, so requests from these WebViews
        // carry that marker.
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString().concat(";melvilia-android-sdk"));
        webView.addJavascriptInterface(new JavascriptBridge(), "melvilia");
    }

    /**
     * Page script calls these methods as window.melvilia.name(...), on a WebView thread. Methods
     * that start an activity for a URL, log out or show a toast hop to the UI thread first.
     */
    class JavascriptBridge {
        @JavascriptInterface
        public void copyText(String str) {
            CommonUtils2.copyToClipboard(getActivity(), str);
        }

        @JavascriptInterface
        public String getVersionName() {
            // Returns a fixed string, separate from the getSdkVersion value sent in the panel URL.
            return "7.2.1";
        }

        @JavascriptInterface
        public void startWebViewActivity(final String url) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewActivity.start(getActivity(), url);
                }
            });
        }

        @JavascriptInterface
        public void startApp(String packageName) {
            CommonUtils2.launchApp(getActivity(), packageName);
        }

        /**
         * Targets one share activity by component and wraps it in a chooser. Any exception while
         * building or starting the intent shows a toast asking to install the app.
         */
        @JavascriptInterface
        public void shareWechatFriend(String text) {
            try {
                Intent wechatIntent = new Intent();
                wechatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                wechatIntent.setAction(Intent.ACTION_SEND);
                wechatIntent.putExtra(Intent.EXTRA_TEXT, text);
                wechatIntent.putExtra("Kdescription", TextUtils.isEmpty(text) ? "" : text);
                wechatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(Intent.createChooser(wechatIntent, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils2.showToast("微信未安装，请先安装微信");
            }
        }

        @JavascriptInterface
        public void shareQQ(String str) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, str);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                getActivity().startActivity(Intent.createChooser(intent, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils2.showToast("QQ未安装，请先安装QQ");
            }
        }

        @JavascriptInterface
        public void payVerifyRealName(int chargeAmount) {
            LoadingUtils2.showLoading(getActivity());
            OrderApi orderApi = new OrderApi();
            orderApi.checkRealVerify(chargeAmount, new ResponseCallback<String>() {
                @Override
                public void onSuccess(final String result) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtils2.dismissLoading();
                            if (JsonUtils.isSuccess(result)) {
                                webView.loadUrl("javascript:onPayVerifySuccess()");
                            } else {
                                JsonUtils.parseCode(result);
                                String msg = JsonUtils.parseMessage(result);
                                RealNameTipsDialog.show(getActivity(), 0, msg);
                            }
                        }
                    });

                }

                @Override
                public void onError(final Throwable ex, boolean isOnCallback) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtils2.dismissLoading();
                            ToastUtils2.showToast(ErrorFormatter.formatError(ex));
                        }
                    });

                }
            });
        }

        @JavascriptInterface
        public void switchAccount() {
            // The dialog logs out first and then dismisses itself, both on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DySdkApi.getInstance().loginOut();
                    dismiss();
                }
            });

        }

        @JavascriptInterface
        public void showToast(final String msg) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.showToast(msg);
                }
            });
        }
    }

    /**
     * Opens the panel on the activity the SDK tracks as current, and tab selects the page's
     * starting tab through the URL.
     */
    public static void showPanel(int tab) {
        Activity activity = DySdkApi.getInstance().getCurrentActivity();
        FloatingPanelDialog dialog = new FloatingPanelDialog(activity, tab);
        dialog.show();
    }
}
