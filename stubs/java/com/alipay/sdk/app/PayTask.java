package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK's PayTask (billing): no payment is made. Every payment
 * answers unpaid (resultStatus 6001, the user cancelled) unless a test sets {@link #resultStatus}.
 * A payment answered 9000 is reported paid to the notify_url its order string names, as Alipay's
 * server reports it to the merchant.
 */
public class PayTask {

    /** The result every payment answers with; only tests set another one. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        notifyPaid(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }

    /**
     * Takes over Alipay H5 pay pages (alipay.com) and answers them like payV2, from another
     * thread; other pages are left to the WebView.
     */
    public boolean payInterceptorWithUrl(final String url, boolean showPayLoading, final H5PayCallback callback) {
        if (url == null || !url.contains("alipay.com")) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyPaid(url.substring(url.indexOf('?') + 1));
                callback.onPayResult(new H5PayResultModel(resultStatus));
            }
        }).start();
        return true;
    }

    private static void notifyPaid(String orderInfo) {
        if (!"9000".equals(resultStatus)) {
            return;
        }
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            String[] kv = pair.split("=", 2);
            order.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("trade_status=TRADE_SUCCESS&out_trade_no=" + order.get("out_trade_no")
                        + "&total_amount=" + order.get("total_amount")).getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
