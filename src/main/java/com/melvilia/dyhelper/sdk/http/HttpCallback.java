/*
 * Base xUtils string callback. Subclasses implement onSuccess, and any request error reaches
 * onFailure as a code and message pair built by HttpExceptionUtils. Cancel and finish do nothing.
 */
package com.melvilia.dyhelper.sdk.http;

import com.melvilia.dyhelper.sdk.utils.LogUtils;

import org.xutils.common.Callback;

/**
 * 接口请求回调，网络错误转为 onFailure(code, message)，默认只记日志
 */
public abstract class HttpCallback implements Callback.CommonCallback<String> {

    public abstract void onSuccess(String result);

    public void onFailure(String code, String message) {
        LogUtils.i("request failed: " + code + " " + message);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // isOnCallback is not consulted, so every error is reported the same way.
        onFailure(HttpExceptionUtils.getExCode(ex), HttpExceptionUtils.getExMessage(ex));
    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
