/*
 * Receives the WeChat result intent, lets the WeChat API parse it and dispatch to onResp, then
 * closes at once. A successful authorization passes its code to WxLoginManager for the token
 * exchange, and other outcomes are reported to the manager's callback.
 */
package com.jl.fusion.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.melvilia.gamesdk.pro.wechat.WxLoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调入口（<包名>.wxapi.WXEntryActivity）：授权成功时把 SendAuth.Resp 的 code 交给 WxLoginManager
 * 换取 access_token，取消或拒绝时告知发起登录/绑定的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxLoginManager.getInstance().getWxApi(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WxLoginManager.getInstance().requestAccessToken(((SendAuth.Resp) resp).code);
        } else if (WxLoginManager.getInstance().getCallback() != null) {
            WxLoginManager.getInstance().getCallback().onLoginError(resp.errCode, resp.errStr);
        }
    }
}
