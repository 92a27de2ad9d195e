package com.melvilia.gamesdk.openapi;

/**
 * 身份认证接口回调
 */
public interface OnCertificationCallback {

    /**
     * 认证成功
     *
     * @param status  认证状态
     * @param isAdult 是否成年
     */
    void onCertificationSuccess(int status, int isAdult);

    /**
     * 认证失败
     * @param errId errId
     * @param code  code
     */
    void onCertificationFailure(String errId,String code);
}
