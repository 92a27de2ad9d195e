/*
 * A Runnable that shows the exit confirmation dialog when run. Its confirm and cancel listeners
 * receive this instance and read its package-private fields.
 */
package com.melvilia.gamesdk.pro.main;

import android.app.Activity;

import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.openapi.OnExitCallback;

/**
 * 退出游戏确认框
 */
class ExitDialog implements Runnable {

    final DySdkApi dySdkApi;
    final Activity activity;
    final OnExitCallback onExitCallback;

    ExitDialog(DySdkApi dySdkApi, Activity activity, OnExitCallback onExitCallback) {
        this.dySdkApi = dySdkApi;
        this.activity = activity;
        this.onExitCallback = onExitCallback;
    }

    @Override
    public void run() {
        // Run this on the UI thread, since it shows a dialog.
        DialogHelper.showConfirmDialog(activity, "是否退出游戏", "退出游戏", "再玩一会",
                new ExitOkClickListener(this), new ExitCancelClickListener(this));
    }
}
