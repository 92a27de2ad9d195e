/*
 * The delayed auto-login step: when the handler runs it, it sends the saved token to MemberApi
 * with a LoginCallback bound to this runnable, and that callback reads these fields.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;

import com.melvilia.gamesdk.pro.member.MemberApi;

class LoginRunnable implements Runnable {
    final AutoLoginManager autoLoginManager;
    final Context context;
    final String username;
    final String token;


    LoginRunnable(AutoLoginManager autoLoginManager, Context context, String savedUsername, String savedToken) {
        this.autoLoginManager = autoLoginManager;
        this.context = context;
        this.username = savedUsername;
        this.token = savedToken;
    }
    @Override
    public void run() {

        // Set before sending, so the overlay's switch-account click is ignored from here on.
        autoLoginManager.canDismiss = false;

        // 使用保存的token进行自动登录
        LoginCallback callback = new LoginCallback(this);
        MemberApi memberApi = new MemberApi();
        // Kept in pendingRequest so the manager holds a handle that can cancel the request.
        autoLoginManager.pendingRequest = memberApi.getMemberInfo(token, callback);
    }
}
