/*
 * HTTP callback for a WeChat bind request that turns the reply into the bind listener's success or
 * failure. When the JSON helper marks the body as successful, it copies the profile captured at
 * construction into a DyWeiXinResult. Otherwise it passes on the server's code and message.
 * Transport errors go through ErrorFormatter. Every path does nothing when the listener is null.
 */
package com.melvilia.gamesdk.pro.main;

import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.openapi.DyWeiXinResult;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;
import com.melvilia.gamesdk.pro.wechat.WxUserInfo;

class WxBindHttpCallback extends ResponseCallback<String> {

    final WxBindRequest bindCallback;

    final WxUserInfo userInfo;

    WxBindHttpCallback(WxBindRequest wxBindRequest, WxUserInfo userInfo) {
        this.bindCallback = wxBindRequest;
        this.userInfo = userInfo;
    }

    @Override
    public void onSuccess(String response) {
        // Success is judged from the response body, not from the HTTP call completing. The profile
        // sent on success comes from userInfo, not from this response.
        if (JsonUtils.isSuccess(response)) {
            DyWeiXinResult weiXinResult = new DyWeiXinResult();
            weiXinResult.setUnionid(userInfo.getUnionid());
            weiXinResult.setOpenid(userInfo.getOpenid());
            // 设置微信用户头像
            weiXinResult.setHeadimgurl(userInfo.getHeadimgurl());
            // 设置微信用户昵称
            weiXinResult.setNickname(userInfo.getNickname());
            // 设置微信用户语言
            weiXinResult.setLanguage(userInfo.getLanguage());
            // 设置微信用户性别
            weiXinResult.setSex(userInfo.getSex());
            // 设置微信用户国家
            weiXinResult.setCountry(userInfo.getCountry());
            // 设置微信用户所在城市
            weiXinResult.setCity(userInfo.getCity());
            // 设置微信绑定的回调结果
            if (bindCallback.onBindWeiXinCallback != null) {
                bindCallback.onBindWeiXinCallback.onBindSuccess(weiXinResult);
            }
        } else {
            if (bindCallback.onBindWeiXinCallback != null) {
                // The code and message are parsed from the same body that failed the success
                // check.
                bindCallback.onBindWeiXinCallback.onBindFailure(JsonUtils.parseCode(response), JsonUtils.parseMessage(response));
            }
        }
    }

    @Override
    public void onError(Throwable e, boolean isOnCallback) {
        // 设置微信绑定的回调结果
        if (bindCallback.onBindWeiXinCallback != null) {
            bindCallback.onBindWeiXinCallback.onBindFailure(ErrorFormatter.getErrorCode(e), ErrorFormatter.getErrorMessage(e));
        }
    }
}
