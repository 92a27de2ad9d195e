/*
 * Gives empty cancel and finish handlers, so subclasses implement only onSuccess and onError.
 */
package com.melvilia.gamesdk.pro.request;

import org.xutils.common.Callback;

/**
 * 请求结果回调：onSuccess(结果) / onError(异常, 是否在回调中出错)
 */
public abstract class ResponseCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
