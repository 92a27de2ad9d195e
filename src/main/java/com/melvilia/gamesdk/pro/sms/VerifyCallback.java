/*
 * Handles the captcha-configuration response. It always dismisses the loading indicator first. If
 * the JSON has captcha equal to 1, the image dialog is shown before the SMS code is requested;
 * otherwise the code is requested at once with an empty captcha. Errors show a toast.
 */
package com.melvilia.gamesdk.pro.sms;

import android.app.Activity;

import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.melvilia.gamesdk.pro.verify.ImageVerifyDialog;

final class VerifyCallback extends ResponseCallback<String> {
    final Activity activity;
    final String mobile;
    final ResponseCallback<String> listener;

    VerifyCallback(Activity activity, String mobile,
                   ResponseCallback<String> listener) {
        this.activity = activity;
        this.mobile = mobile;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String json) {
        LoadingUtils2.dismissLoading();
        // A non-JSON response ends here without calling the listener.
        if (JsonUtils.isJson(json)) {
            // optInt returns 0 for a missing key, so a response without captcha goes straight to
            // sending the SMS.
            if (JsonUtils.parseJsonObject(json).optInt("captcha") == 1) {
                ImageVerifyDialog.show(activity, new CaptchaResultHandler(this));
            } else {
                MemberApi.sendRobotSmsCode(mobile, "", listener);
            }
        }
    }

    @Override
    public void onError(Throwable error, boolean isOnCallback) {
        LoadingUtils2.dismissLoading();
        ToastUtils2.showError(error);
    }
}
