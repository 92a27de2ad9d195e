/*
 * Receives the outcome of checkBindWeiXin: whether the account is bound, or an error code and
 * message.
 */
package com.melvilia.gamesdk.openapi;

public interface OnCheckBindWxCallback {

    void onCheckSuccess(boolean isBound);

    void onCheckFailure(String errorCode, String errorMsg);
}
