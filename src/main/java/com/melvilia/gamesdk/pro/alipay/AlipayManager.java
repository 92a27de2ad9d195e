/*
 * Runs an Alipay payment and reports the outcome to a callback as a JSON string. pay starts a new
 * thread that calls PayTask.payV2, which blocks until the payment flow ends. It then returns to
 * the UI thread through the activity, builds a JSON object with code, message and the order's
 * JSON, and hands its text to PayCallback. getResultMessage separately maps known status strings
 * to fixed messages.
 */
package com.melvilia.gamesdk.pro.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.melvilia.gamesdk.pro.order2.OrderInfo;

import java.util.Map;

import org.json.JSONObject;

public class AlipayManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AlipayManager instance;

    private AlipayManager() {
    }

    public static AlipayManager getInstance() {
        if (instance == null)
            instance = new AlipayManager();
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, String payInfo,
                    PayCallback callback) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Log.i("json alipay", payInfo);
                // payV2 blocks until the user leaves the payment flow, which is why it runs on
                // payThread rather than the caller's thread; the true argument asks the SDK to
                // show its loading view.
                Map<String, String> result = alipay.payV2(payInfo, true);

                // The result is delivered on the UI thread so the callback can update views
                // directly.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            PayResult payResult = new PayResult(result);

                            JSONObject resultJson = new JSONObject();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils
                                    .equals(payResult.getResultStatus(), "9000")) {
                                // Success is reported as code "0" rather than the SDK's "9000", so
                                // callers test for "0".
                                resultJson.put("code", "0");
                                resultJson.put("message", "支付成功");
                                resultJson.put("data", orderInfo.toJson());
                            } else {
                                // Any other status is passed through as the code, with memo and
                                // result concatenated as the message; for example status "6001"
                                // yields code "6001".
                                resultJson.put("code",
                                        payResult.getResultStatus());
                                resultJson.put("message", payResult.getMemo()
                                        + payResult.getResult());
                                resultJson.put("data", orderInfo.toJson());
                            }
                            callback.onResult(resultJson.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    public interface PayCallback {
        void onResult(String json);
    }

    /**
     * TextUtils.equals accepts null, so null or any unlisted status such as "1234" falls through
     * to the generic failure message.
     */
    public static String getResultMessage(String resultStatus) {
        if (TextUtils.equals(resultStatus, "9000")) {
            return "支付成功";
        } else if (TextUtils.equals(resultStatus, "8000")) {
            return "正在处理中";
        } else if (TextUtils.equals(resultStatus, "4000")) {
            return "订单支付失败";
        } else if (TextUtils.equals(resultStatus, "5000")) {
            return "重复请求";
        } else if (TextUtils.equals(resultStatus, "6001")) {
            return "支付取消";
        } else if (TextUtils.equals(resultStatus, "6002")) {
            return "网络连接出错";
        } else {
            return "支付失败";
        }
    }
}
