package com.melvilia.gamesdk.openapi;

/**
 * 身份认证接口回调
 */
public interface OnCertificationCallback {

    /**
     * 认证成功
     *
     * @param status  认证状态
     * @param age     年龄
     */
    void onCertificationSuccess(int status, int age);

    /**
     * 认证失败
     * @param errorCode errorCode
     * @param errorMsg  errorMsg
     */
    void onCertificationFailure(String errorCode,String errorMsg);
}
