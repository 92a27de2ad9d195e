package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK's PayTask (billing): no payment is made. Every payment
 * answers unpaid (resultStatus 6001, the user cancelled) unless a test sets {@link #resultStatus}.
 */
public class PayTask {

    /** The result every payment answers with; only tests set another one. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }

    /**
     * Takes over Alipay H5 pay pages (alipay.com) and answers them like payV2; other pages are
     * left to the WebView.
     */
    public boolean payInterceptorWithUrl(String url, boolean showPayLoading, H5PayCallback callback) {
        if (url == null || !url.contains("alipay.com")) {
            return false;
        }
        callback.onPayResult(new H5PayResultModel(resultStatus));
        return true;
    }
}
