/*
 * Holds a payment result as a plain bean: the order number and the PAY_TYPE used, each null until
 * its setter is called.
 */
package com.melvilia.gamesdk.openapi;

/**
 * 支付结果
 */
public class DyPayResult {

    private String orderNum;
    private PAY_TYPE payType;

    public String getOrderNum() {
        return orderNum;
    }

    public PAY_TYPE getPayType() {
        return payType;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPayType(PAY_TYPE payType) {
        this.payType = payType;
    }
}
