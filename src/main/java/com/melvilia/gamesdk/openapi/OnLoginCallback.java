/*
 * Login outcome callback: success with a result, failure with a code and message, or logout.
 */
package com.melvilia.gamesdk.openapi;

/**
 * 登录回调
 */
public interface OnLoginCallback {

    void onLoginSuccess(DyLoginResult dyLoginResult);

    void onLoginFailed(String errorCode, String errorMsg);

    void onLogOut(String msg);
}
