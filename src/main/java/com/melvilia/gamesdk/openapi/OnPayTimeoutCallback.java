/*
 * Callback invoked with a payload string when a payment times out.
 */
package com.melvilia.gamesdk.openapi;

/**
 * 支付超时回调
 */
public interface OnPayTimeoutCallback {

    void payTimeoutCallback(String payload);
}
