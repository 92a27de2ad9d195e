package com.melvilia.gamesdk.pro.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.LogUtils2;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.display.ScreenUtils2;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.order.OrderApi;
import com.melvilia.gamesdk.pro.realname.RealNameTipsDialog;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class FloatingPayDialog {
    private WebView webView;
    private WebView payWebView; // 支付页面
    private String panelUrl = "";
    private TextView closeView;

    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;

    private int tabIndex;

    private View progressLayout; // 进度条
    private View parentLayout; // 整个web容器
    private View rootLayout; //  整个窗口
    private Map<String, String> refererHeaders = new HashMap<>();
    private Handler mainHandler;

    private Runnable timeoutTask;

    /**
     * 通过注册lifecycle方式在页面恢复时更新PopupWindow尺寸
     */
    private Application.ActivityLifecycleCallbacks lifecycleListener = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (popupWindow != null) {
                        popupWindow.update(0, 0, ScreenUtils2.getScreenWidth(), ScreenUtils2.getScreenHeight(), true);
                        parentLayout.invalidate();
                        parentLayout.requestLayout();
                    }
                }
            });
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public FloatingPayDialog(Activity activity, int tabIndex) {
        mainHandler = new Handler();
        this.activity = activity;
        this.tabIndex = tabIndex;
        contentView = LayoutInflater.from(getActivity()).inflate(ResUtils.getLayoutId(getActivity(), "dy_floating_pannel_dialog"), null);
        popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(android.R.anim.linear_interpolator);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        init();
    }

    private void setupPayWebView() {
        configureWebSettings(payWebView);
        payWebView.setWebChromeClient(new WebChromeClient());
        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView wView, final String url) {
                if (url.startsWith("weixin://wap/pay")) {
                    //判断是否跳转到微信
                    try {
                        LoadingUtils2.dismissLoading();
                        payWebView.loadUrl("");
                        if (timeoutTask != null) {
                            mainHandler.removeCallbacks(timeoutTask);
                        }

                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils2.showToast("请先安装微信！");
                    }
                    return true;
                }
                LoadingUtils2.dismissLoading();

                PayTask alipay = new PayTask(getActivity());
                boolean isIntercepted = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付结果返回
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null) {
                                    if ("9000".equals(result.getResultCode())) {
                                        ToastUtils2.showToast("支付成功");
                                    } else if ("8000".equals(result.getResultCode())) {
                                        ToastUtils2.showToast("(" + result.getResultCode() + ")正在处理中");
                                    } else if ("4000".equals(result.getResultCode())) {
                                        ToastUtils2.showToast("(" + result.getResultCode() + ")订单支付失败");
                                    } else if ("5000".equals(result.getResultCode())) {
                                        ToastUtils2.showToast("(" + result.getResultCode() + ")重复请求");
                                    } else if ("6001".equals(result.getResultCode())) {
                                        ToastUtils2.showToast("(" + result.getResultCode() + ")支付取消");
                                    } else if ("6002".equals(result.getResultCode())) {
                                        ToastUtils2.showToast("(" + result.getResultCode() + ")网络连接出错");
                                    } else {
                                        ToastUtils2.showToast("(" + result.getResultCode() + ")支付失败");
                                    }
                                }
                            }
                        });
                    }
                });
                if (isIntercepted) {
                    payWebView.loadUrl("");
                    return true;
                }

                // 支付宝scheme交由外部应用处理
                if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                getActivity().startActivity(intent);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    private void initViews() {
        webView = (WebView) findView("web_view");
        payWebView = (WebView) findView("pay_web_view");
        closeView = (TextView) findView("close_tv");
        progressLayout = findView("progress_layout");
        parentLayout = findView("parent_layout");
        rootLayout = findView("root_layout");

        configureWebSettings(webView);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        panelUrl = UserSession.getInstance().getBoxUrl();
        if (TextUtils.isEmpty(panelUrl)) {
            ToastUtils2.showToast("面板地址为空，请稍后再试");
            return;
        }

        if (panelUrl.contains("?")) {
            panelUrl = panelUrl + "&";
        } else {
            panelUrl = panelUrl + "?";
        }

        panelUrl += String.format("version_name=%s&tab=%d", DySdkApi.getInstance().getSdkVersion(), tabIndex);
        refererHeaders.put("Referer", CommonUtils2.getUrlBase(panelUrl));
        webView.loadUrl(panelUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                LogUtils2.logMessage("json", "url = " + url);

                if (url.contains("wx.tenpay.com")) {
                    LoadingUtils2.showLoading(getActivity());
                    payWebView.loadUrl(url, refererHeaders);

                    if (timeoutTask == null) {
                        timeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                LoadingUtils2.dismissLoading();
                                payWebView.stopLoading();
                                payWebView.loadUrl("javascript:var text = document.getElementById('111').innerText;window.melvilia.showToast(text);");
                            }
                        };
                    }
                    mainHandler.postDelayed(timeoutTask, 1000 * 30);
                    return true;
                } else if (url.contains("game_order/iframe") || url.contains("coin_order/iframe")) {
                    LoadingUtils2.showLoading(getActivity());
                    payWebView.loadUrl(url, refererHeaders);
                    return true;
                } else if (url.startsWith("mqqwpa://im/chat") || url.startsWith("weixin://wap/pay")) {
                    //跳转到QQ或微信
                    try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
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
                }

                // 支付宝scheme交由外部应用处理
                if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                    try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView.setVisibility(View.GONE);
                payWebView.setVisibility(View.GONE);
            }
        });

        // 注册lifecycle监听
        getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleListener);
        // 关闭后注销监听并移除超时任务，否则Application和Handler一直持有此弹窗
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleListener);
                if (timeoutTask != null) {
                    mainHandler.removeCallbacks(timeoutTask);
                }
            }
        });
    }

    /**
     * 动态调整容器布局
     */
    protected void adjustLayout() {
        int currentOrientation = getActivity().getResources().getConfiguration().orientation;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            lp.width = ScreenUtils2.getScreenWidth() * 4 / 7;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            int screenHeight = ScreenUtils2.getScreenHeight();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = screenHeight * 4 / 7;
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        parentLayout.setLayoutParams(lp);
    }

    public void init() {
        initViews();
        setupPayWebView();
        adjustLayout();
        Log.i("json", "onCreate =");
    }

    public void display() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(contentView, 0, 0);
        }
    }

    public View findView(String id) {
        return contentView.findViewById(ResUtils.getIdId(getActivity(), id));
    }

    @SuppressLint("JavascriptInterface")
    private void configureWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 允许使用js
        webSettings.setDefaultTextEncodingName("UTF-8"); // 设置字符编码
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置缓存路径
        webSettings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setUserAgentString(webView.getSettings().getUserAgentString().concat(";melvilia-android-sdk"));

        webView.addJavascriptInterface(new JsBridge(), "melvilia");
    }

    public Activity getActivity() {
        return activity;
    }

    public static void showPanel(int tabIndex) {
        Activity activity = DySdkApi.getInstance().getCurrentActivity();
        new FloatingPayDialog(activity, tabIndex).display();
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
        localLayoutParams.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(localLayoutParams);
    }

    /**
     * 页面中JS调用该类方法时将在后台线程执行，若需要操作UI，则需在主线程上执行
     */
    class JsBridge {

        @JavascriptInterface
        public String getVersionName() {
            return "7.2.1";
        }

        @JavascriptInterface
        public void switchAccount() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DySdkApi.getInstance().loginOut();
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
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
                public void onError(final Throwable t, boolean isNeedRelogin) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtils2.dismissLoading();
                            ToastUtils2.showToast(ErrorFormatter.formatError(t));
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void showToast(final String content) {
            // 在主线程上执行
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.showToast(content);
                }
            });
        }
    }
}
