/*
 * Posted by LoginCallback on the auto-login handler to close the welcome overlay and then pass the
 * successful login response to DySdkApi.
 */
package com.melvilia.gamesdk.common.utils;

import android.app.Dialog;

import com.melvilia.gamesdk.pro.main.DySdkApi;

/**
 * Runs 500 ms after the welcome overlay appears, then hands the server response on.
 */
class DismissWelcomeRunnable implements Runnable {
    final LoginCallback loginCallback;
    final  Dialog dialog;
    final  String response;

    DismissWelcomeRunnable(LoginCallback loginCallback, Dialog welcomeDialog, String response) {
        this.loginCallback = loginCallback;
        this.dialog = welcomeDialog;
        this.response = response;
    }
    @Override
    public void run() {
        // The overlay is closed before the result is processed, so it is gone even if processing
        // throws.
        DialogHelper.dismissDialog(loginCallback.loginRunnable.context, dialog);

        // 最后调用登录回调，完成整个登录流程
        DySdkApi.getInstance().processLoginResult(response);

    }
}
