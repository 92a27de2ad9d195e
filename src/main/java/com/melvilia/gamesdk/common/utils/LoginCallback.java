/*
 * Handles the auto-login server response. It closes the pending overlay; on success it stores the
 * session and refreshed credentials and shows a welcome overlay, which DismissWelcomeRunnable
 * later closes before passing the response on. On a failure code or request error it clears the
 * saved username and token, so hasSavedLoginToken turns false, and hands the result to DySdkApi at
 * once.
 */
package com.melvilia.gamesdk.common.utils;

import android.app.Dialog;

import com.melvilia.gamesdk.pro.storage.UserDao;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.main.DySdkApi;

class LoginCallback extends ResponseCallback<String> {
    final LoginRunnable loginRunnable;
    LoginCallback(LoginRunnable loginRunnable) {
        this.loginRunnable = loginRunnable;
    }
    @Override
    public void onSuccess(String response) {
        // Closed before either branch, so the overlay never outlives the request.
        DialogHelper.dismissDialog(loginRunnable.context, loginRunnable.autoLoginManager.loginDialog);

        if (JsonUtils.isSuccess(response)) {
            // 登录成功，保存用户信息到内存
            UserSession.getInstance().updateFromResponse(response, "", "0");

            // 保存到持久存储
            UserDao.getInstance(loginRunnable.context).saveUserInfo(UserSession.getInstance());

            // 更新本地缓存
            SpUtils.putString(loginRunnable.context, "last_username", UserSession.getInstance().getUsername());
            SpUtils.putString(loginRunnable.context, "last_login_token", UserSession.getInstance().getAccessToken());

            // 显示欢迎回来遮罩层
            Dialog welcomeDialog = DialogHelper.showAutoLoginSuccessDialog(loginRunnable.context,
                    "Hi，<font color='#31d6f7'>" + loginRunnable.username + "</font> 欢迎回来！");

            // 延迟关闭欢迎遮罩层并完成登录
            loginRunnable.autoLoginManager.handler.postDelayed(new DismissWelcomeRunnable(this,welcomeDialog, response), 500);

        } else {
            // 登录失败，清除缓存并提示用户
            SpUtils.putString(loginRunnable.context, "last_username", "");
            SpUtils.putString(loginRunnable.context, "last_login_token", "");

            ToastUtils2.showToast(JsonUtils.formatErrorMessage(response));
            // 将原始响应交给登录结果处理
            DySdkApi.getInstance().processLoginResult(response);
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        // 请求失败，清除缓存
        SpUtils.putString(loginRunnable.context, "last_username", "");
        SpUtils.putString(loginRunnable.context, "last_login_token", "");

        DialogHelper.dismissDialog(loginRunnable.context, loginRunnable.autoLoginManager.loginDialog);
        DySdkApi.getInstance().processLoginResult(ErrorFormatter.toJsonError(throwable));
    }
}
