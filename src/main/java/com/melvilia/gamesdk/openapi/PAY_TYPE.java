package com.melvilia.gamesdk.openapi;

/**
 * 支付方式，toString() 作为 payType 上传
 */
public enum PAY_TYPE {
    ALIPAY, WEIXIN, PLATFORM, SPECIAL, ROLE
}
