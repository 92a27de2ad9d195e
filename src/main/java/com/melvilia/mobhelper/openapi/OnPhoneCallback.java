/*
 * Receives the number found by getPhoneNum, or an error code and message.
 */
package com.melvilia.mobhelper.openapi;

public interface OnPhoneCallback {

    void onSuccess(String phone);

    void onFailure(int errorCode, String errorMessage);
}
