/*
 * Receives the outcome of bindWeiXin: either a DyWeiXinResult or an error code and message.
 */
package com.melvilia.gamesdk.openapi;

public interface OnBindWeiXinCallback {

    void onBindSuccess(DyWeiXinResult dyWeiXinResult);

    void onBindFailure(String errorCode, String errorMsg);
}
