/*
 * Runnable that gates login on configuration and on the user's consent. It stops with a toast if
 * the app id or the channel is empty. Otherwise it clears the current user session. It then starts
 * the login flow at once, or, when the stored agreement flag is unset, routes the login through a
 * protocol callback and opens the protocol screen.
 */
package com.melvilia.gamesdk.pro.main;

import android.app.Activity;
import android.text.TextUtils;

import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.user.other.UserProtocolActivity;

class LoginTask implements Runnable {

    final DySdkApi dySdkApi;
    final Activity activity;
     final boolean autoLogin;

    LoginTask(DySdkApi dySdkApi, Activity activity, boolean autoLogin) {
        this.dySdkApi = dySdkApi;
        this.activity = activity;
        this.autoLogin = autoLogin;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(CommonUtils2.getAppId())) {
            ToastUtils2.showToast("appId 不存在");
            return;
        } else if (TextUtils.isEmpty(CommonUtils2.getChannel())) {
            ToastUtils2.showToast("appKey 不存在");
            return;
        }
        UserSession.getInstance().clear();
        // 用户尚未同意协议时，先弹出协议页面，同意后再登录
        if (!SpUtils.getBoolean(dySdkApi.getCurrentActivity(), "agree_user_protocol", false)) {
            // The callback is stored before the screen opens, so the agreement result can resume
            // this same task with its activity and auto-login flag.
            dySdkApi.setProtocolCallback(new ProtocolAgreedCallback(this));
            UserProtocolActivity.launch(activity);
        } else {
            dySdkApi.startLoginFlow(activity, autoLogin);
        }
    }
}
