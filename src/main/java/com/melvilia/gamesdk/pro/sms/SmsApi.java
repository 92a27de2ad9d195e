package com.melvilia.gamesdk.pro.sms;

import android.app.Activity;

import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

public class SmsApi {

    public static void verify(Activity activity, String mobile,
                              ResponseCallback<String> listener) {
        LoadingUtils2.showLoading(activity);
        // Shows a loading indicator and requests the captcha configuration; VerifyCallback decides
        // the next step and dismisses the indicator.
        MemberApi.getRobotSmsConf(activity, new VerifyCallback(activity,
                mobile, listener));
    }
}
