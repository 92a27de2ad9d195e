/*
 * Shows a web captcha page inside a dialog and hands its outcome to an ImageVerifyCallback.
 * initView binds the WebView, initData applies the shared WebView settings, registers JsBridge and
 * loads the captcha URL from ConfigManager, and initListener installs a client that shows the
 * loading indicator while a page loads. The page script ends the flow by calling captchaSuccess
 * with a ticket or captchaFailure with a code. show is the entry point that builds the dialog and
 * passes it to DialogHelper.
 */
package com.melvilia.gamesdk.pro.verify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvilia.dyhelper.sdk.utils.UIUtils;
import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;

/**
 * Description:图形验证弹框
 */
public class ImageVerifyDialog extends BaseDialog2 {

    /**
     * Bound from the view named "web_view" in initView; initListener also dereferences it.
     */
    private WebView webView;
    private ImageVerifyCallback callback;

    public ImageVerifyDialog(Activity activity, ImageVerifyCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public String getLayoutName() {
        // Layout name handed to BaseDialog2; the layout must contain the "web_view" view that
        // initView looks up.
        return "dy_machine_image_verify_layout";
    }

    /**
     * Settings and the "melvilia" bridge are set before loadUrl so the page can call back from its
     * first script run; webView must already be bound by initView.
     */
    @Override
    public void initData() {
        super.initData();
        //设置WebView属性
        UIUtils.setWebViewSettings(getActivity(), webView);
        //添加JS支持
        webView.addJavascriptInterface(new JsBridge(), "melvilia");
        //加载 URL
        webView.loadUrl(ConfigManager.getInstance().getCaptchaPic());
    }

    @Override
    public void initListener() {
        super.initListener();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start and hidden again in onPageFinished or onReceivedError
                // below.
                LoadingUtils2.showLoading(getActivity());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingUtils2.dismissLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LoadingUtils2.dismissLoading();
            }

            //证书校验失败时不继续加载
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        webView = findViewByName("web_view");
    }

    /**
     * Exposed to page script under the name "melvilia"; each callback dismisses the dialog first and
     * then passes the value on, so the dialog is gone before the caller reacts.
     */
    class JsBridge {

        @JavascriptInterface
        public void captchaSuccess(String ticket) {
            dismiss();
            callback.onSuccess(ticket);
        }

        @JavascriptInterface
        public void captchaFailure(String code) {
            dismiss();
            callback.onFailure(code);
        }
    }


    /**
     * Implemented by the caller of show; each method receives the string the page passed, after
     * the dialog has been dismissed.
     */
    public interface ImageVerifyCallback {

        void onSuccess(String ticket);

        void onFailure(String code);
    }

    public static void show(Activity activity, ImageVerifyCallback callback) {
        DialogHelper.showDialog(activity, new ImageVerifyDialog(activity, callback));
    }
}
