/*
 * Holds the operator, operator token and token from a carrier one-tap check; getPhoneNum sends
 * them as operator, op_token and token.
 */
package com.melvilia.mobhelper.openapi;

/**
 * 一键登录运营商校验结果
 */
public class DyMobVerifyResult {
    private String operator;
    private String opToken;
    private String token;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public void setOpToken(String opToken) {
        this.opToken = opToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
