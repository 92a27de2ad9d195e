/*
 * Opens a URL either in the system browser or in the SDK's WebViewActivity, chosen by the URL's
 * open_type query parameter.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melvilia.gamesdk.c.webview.WebViewActivity;

public class LinkUtils {
    /**
     * 打开链接
     * @param context 上下文对象
     * @param url 要打开的URL地址
     */
    public static void openLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.showToast("链接为空");
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            // Any value other than web_out, or no parameter at all, opens in-app. Non-hierarchical
            // URIs such as mailto: make getQueryParameter throw, so nothing opens.
            String openType = uri.getQueryParameter("open_type");

            // 如果需要在系统浏览器中打开
            if ("web_out".equals(openType)) {
                CommonUtils2.openUrl(context, url);
            }
            // 在应用内WebView中打开
            else {
                WebViewActivity.start(context, url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
