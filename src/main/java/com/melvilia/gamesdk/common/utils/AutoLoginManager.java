/*
 * Runs a saved-token auto login: it shows a welcome overlay, waits 700 ms on the main thread, then
 * lets LoginRunnable send the request, and LoginCallback finishes the flow. The shared fields are
 * package-visible so those two classes can reach the dialog, handler and request. canDismiss
 * decides whether the overlay's switch-account button can still cancel the flow.
 */
package com.melvilia.gamesdk.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import org.xutils.common.Callback;
import com.melvilia.gamesdk.pro.main.DySdkApi;

public class AutoLoginManager {
    Dialog loginDialog;
    Handler handler;
    private Runnable pendingLoginTask;
    Callback.Cancelable pendingRequest;
    boolean canDismiss;

    public AutoLoginManager() {
        // Bound to the main looper, so the delayed login task and the welcome dismissal that
        // LoginCallback posts here both run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        this.canDismiss = true;
    }

    /**
     * 启动自动登录流程
     */
    public void startAutoLogin(Context context) {
        this.canDismiss = true;

        // 读取保存的用户信息
        String savedToken = SpUtils.getString(context, "last_login_token", "");
        String savedUsername = SpUtils.getString(context, "last_username", "");

        // 显示自动登录遮罩层
        loginDialog = DialogHelper.showAutoLoginDialog(context, "欢迎您,"+savedUsername, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only honoured before LoginRunnable runs, because it sets canDismiss to false
                // once the request is sent; after that a click does nothing.
                if (canDismiss) {
                    loginDialog.dismiss();

                    // 取消待执行任务
                    if (pendingLoginTask != null) {
                        handler.removeCallbacks(pendingLoginTask);
                    }

                    // 取消网络请求
                    if (pendingRequest != null) {
                        pendingRequest.cancel();
                    }
                    DySdkApi.getInstance().handleLogOut(null);
                }
            }
        });

        // 延迟执行登录
        pendingLoginTask = new LoginRunnable(this,context, savedUsername, savedToken);
        handler.postDelayed(pendingLoginTask, 700);
    }

    /**
     * 检查是否存在保存的登录信息
     * @return true表示存在有效的登录token
     */
    public boolean hasSavedLoginToken(Context context) {
        String token = SpUtils.getString(context, "last_login_token", "");
        // The value becomes empty again when LoginCallback clears it after a failed auto login.
        return !TextUtils.isEmpty(token);
    }
}
