/*
 * Payment outcome: a DyPayResult on success, or an error code and message.
 */
package com.melvilia.gamesdk.openapi;

/**
 * 支付回调
 */
public interface OnPayCallback {

    void onPaySuccess(DyPayResult dyPayResult);

    void onPayFailure(String errorCode, String errorMsg);
}
