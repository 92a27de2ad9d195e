/*
 * Completes a binding after wx login. On success it sends the user info to MemberApi.bindWx, whose
 * WxBindHttpCallback gets this request and the same user info.
 */
package com.melvilia.gamesdk.pro.main;

import com.melvilia.gamesdk.openapi.OnBindWeiXinCallback;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.wechat.WxLoginManager;
import com.melvilia.gamesdk.pro.wechat.WxUserInfo;

/**
 * 微信授权成功后把微信账号绑定到当前用户
 */
class WxBindRequest implements WxLoginManager.WxLoginCallback {

    final OnBindWeiXinCallback onBindWeiXinCallback;

    WxBindRequest(OnBindWeiXinCallback onBindWeiXinCallback) {
        this.onBindWeiXinCallback = onBindWeiXinCallback;
    }

    @Override
    public void onLoginSuccess(WxUserInfo weixinUser) {
        new MemberApi().bindWx(weixinUser, new WxBindHttpCallback(this, weixinUser));
    }

    @Override
    public void onLoginError(int errorCode, String errorMsg) {
        if (onBindWeiXinCallback != null) {
            // Login errors go straight to the bind callback with the int code as text, e.g. -2
            // becomes "-2". They are dropped when no callback was given.
            onBindWeiXinCallback.onBindFailure("" + errorCode, errorMsg);
        }
    }
}
