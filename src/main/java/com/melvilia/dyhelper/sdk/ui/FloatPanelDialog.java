/*
 * Full-screen dialog holding a WebView panel. The panel loads a fixed page whose query string
 * comes from SPManager and exposes a JavaScript bridge named dyhelper. Through the bridge the page
 * can close the dialog, start downloads whose progress is pushed back to its onProgress function,
 * and open other apps or deep links. onCreate sizes the window to the screen, then runs initView,
 * initParentLayoutParams, initData and initListener in that order. The panel takes 4/7 of the
 * screen width in landscape or 4/7 of the height in portrait.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvilia.dyhelper.sdk.base.BaseDialog;
import com.melvilia.dyhelper.sdk.download.DownloadInfo;
import com.melvilia.dyhelper.sdk.download.DownloadManager;
import com.melvilia.dyhelper.sdk.download.OnDownloadCallback;
import org.xutils.image.ImageOptions;
import org.xutils.x;
import com.melvilia.dyhelper.sdk.utils.CommonUtils;
import com.melvilia.dyhelper.sdk.utils.DensityUtil;
import com.melvilia.dyhelper.sdk.utils.DialogSafeUtils;
import com.melvilia.dyhelper.sdk.utils.LogUtils;
import com.melvilia.dyhelper.sdk.utils.RS;
import com.melvilia.dyhelper.sdk.utils.SPManager;
import com.melvilia.dyhelper.sdk.utils.ScreenUtils;
import com.melvilia.dyhelper.sdk.utils.ToastUtils;
import com.melvilia.dyhelper.sdk.utils.UIUtils;

import java.io.File;

public class FloatPanelDialog extends BaseDialog {
    private WebView webView;
    private View rootLayout, parentLayout;
    private ProgressBar progressBar;
    private ImageView loadingIv;
    /**
     * Activity passed to the constructor. The bridge uses it to post work to the UI thread.
     */
    private Activity activity;

    public class JavascriptInterfaceImpl {

        @JavascriptInterface
        public void close() {
            dismiss();
        }

        @JavascriptInterface
        public void download(final String jsonString) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("start download");
                    // jsonString is parsed by DownloadInfo.builder. A null result means parsing
                    // failed, and the user gets a toast instead of a download.
                    final DownloadInfo downloadInfo = DownloadInfo.builder(jsonString);
                    if (downloadInfo == null) {
                        ToastUtils.showShort(getApplicationContext(), "JSON格式解析失败");
                        return;
                    }
                    DownloadManager.getInstance().download(getContext(), downloadInfo, new OnDownloadCallback() {
                        @Override
                        public void onFailure(String errCode, String errMessage) {
                            ToastUtils.showShort(getApplicationContext(), errMessage);
                        }

                        @Override
                        public void onSuccess(File file) {
                            super.onSuccess(file);
                            // Completion is reported to the page as progress 100 for the same URL.
                            // The page can then treat it like any other update, e.g.
                            // onProgress('<url>', 100).
                            String jsCode = String.format("onProgress('%s', %d)", downloadInfo.getDownloadUrl(), 100);
                            evaluateJavascript(jsCode);
                        }

                        @Override
                        public void onProgress(int progress, long speed, long current, long total) {
                            String jsCode = String.format("onProgress('%s', %d)", downloadInfo.getDownloadUrl(), progress);
                            evaluateJavascript(jsCode);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void launchApp(final String packageName) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty or null packageName closes the dialog and also finishes the host
                    // activity.
                    if (TextUtils.isEmpty(packageName)) {
                        dismiss();
                        getActivity().finish();
                    } else {
                        try {
                            // Any value containing :// is opened as a URI with ACTION_VIEW; other
                            // values are treated as a package name. Exceptions such as no matching
                            // activity are printed and go no further.
                            if (packageName.contains("://")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
                                getActivity().startActivity(intent);
                            } else {
                                CommonUtils.launchApp(getActivity(), packageName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void initData() {
        // clip_Params is appended as the raw query string. When it is unset, the URL ends with a
        // bare ?.
        String clipParams = SPManager.getValue(getApplicationContext(), "clip_Params", "");
        String url = String.format("https://h5.ads66.com/ball/?%s", clipParams);
        webView.loadUrl(url);
    }

    private void initListener() {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is updated on every load, so it tracks later navigations as well as the
                // first page.
                progressBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // loadingIv is shown on each page start and hidden on finish or error, so it
                // covers every navigation inside the WebView.
                loadingIv.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingIv.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs with a non-http(s) scheme, such as a custom app scheme, leave the
                // WebView as an ACTION_VIEW intent, and returning true stops the WebView loading
                // them. http and https links, and strings without ://, fall through to default
                // handling.
                if (!url.startsWith("http://") && !url.startsWith("https://") && url.contains("://")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void initView() {
        webView = findViewById("dy_web_view");
        rootLayout = findViewById("dy_root_layout");
        parentLayout = findViewById("dy_parent_layout");
        progressBar = findViewById("dy_progress_bar");
        loadingIv = findViewById("dy_helper_loading_iv");

        // Settings and the bridge are in place before initData loads the first page.
        UIUtils.setWebViewSettings(activity, webView);
        webView.addJavascriptInterface(new JavascriptInterfaceImpl(), "dyhelper");

        // 设置进度条颜色
        ClipDrawable progressDrawable = new ClipDrawable(new ColorDrawable(0xffffaa00), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // The ClipDrawable reveals the color from the left in proportion to the level that
        // ProgressBar sets from progress.
        progressBar.setProgressDrawable(progressDrawable);

        ImageOptions options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER)
                .build();
        String loadingImg = "res://" + RS.getDrawableId(getContext(), "dy_helper_loading");
        x.image().bind(loadingIv, loadingImg, options);
    }

    /**
     * Builds the dialog, shows it through DialogSafeUtils and returns it so the caller can dismiss
     * it later.
     */
    public static Dialog show(final Activity activity) {
        final FloatPanelDialog dialog = new FloatPanelDialog(activity);
        DialogSafeUtils.showDialogSafely(activity, dialog);
        return dialog;
    }

    public void evaluateJavascript(String jsCode) {
        // evaluateJavascript exists from KITKAT (API 19). Older versions run the script by loading
        // a javascript: URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:" + jsCode, null);
        } else {
            webView.loadUrl("javascript:" + jsCode);
        }
    }

    public FloatPanelDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void initParentLayoutParams() {
        // Returns at once if initView has not yet bound parentLayout.
        if (parentLayout == null) {
            return;
        }
        try {
            int mScreenOrientation = getActivity().getResources().getConfiguration().orientation;
            // 1.更新布局参数
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
            int paddingSpace = DensityUtil.dip2px(getContext(), 14);
            // 2.判断屏幕方向，横竖屏的宽高不同
            if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape example: a 2340 px wide screen gives 2340*4/7 = 1337 px, at full
                // height inside 14 dp margins, pinned to the left.
                params.width = ScreenUtils.getScreenWidth(getContext()) * 4 / 7;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.topMargin = paddingSpace;
                params.bottomMargin = paddingSpace;
                params.leftMargin = paddingSpace;
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                webView.getSettings().setTextZoom(120);
            } else if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // 底部边距加上状态栏高度
                int statusBarHeight = CommonUtils.getStatusBarHeight(getContext());

                int height = ScreenUtils.getScreenHeight(getContext());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Portrait example: a 2340 px tall screen gives a 1337 px tall panel at full
                // width, pinned to the bottom.
                params.height = height * 4 / 7;
                params.leftMargin = paddingSpace;
                params.rightMargin = paddingSpace;
                params.bottomMargin = paddingSpace + statusBarHeight;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                webView.getSettings().setTextZoom(120);
            }
            // Orientations other than landscape and portrait reach here with params unchanged.
            parentLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_helper_float_panel_layout"));
        // 设置Window尺寸为屏幕大小
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is sized in pixels to the full screen. The modified attributes take effect
        // only when written back with setAttributes.
        lp.width = ScreenUtils.getScreenWidth(getApplicationContext());
        lp.height = ScreenUtils.getScreenHeight(getApplicationContext());
        getWindow().setAttributes(lp);
        // An empty ColorDrawable replaces the dialog's default window background, so only the
        // layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        // initView must run first, because initParentLayoutParams, initData and initListener all
        // use the fields it binds.
        initView();
        initParentLayoutParams();
        initData();
        initListener();
    }
}
