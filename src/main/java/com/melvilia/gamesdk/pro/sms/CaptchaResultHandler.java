/*
 * Links the image-captcha dialog to the SMS request: a solved code is sent with the mobile number
 * and listener held by the originating VerifyCallback, and a failure only shows a long toast.
 */
package com.melvilia.gamesdk.pro.sms;

import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.verify.ImageVerifyDialog;

class CaptchaResultHandler implements ImageVerifyDialog.ImageVerifyCallback {
    final VerifyCallback verifyCallback;

    CaptchaResultHandler(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    @Override
    public void onFailure(String message) {
        ToastUtils2.showLongToast(message);
    }

    @Override
    public void onSuccess(String code) {
        MemberApi.sendRobotSmsCode(verifyCallback.mobile, code,
                verifyCallback.listener);
    }
}
