/*
 * Immutable copy of three keys from a payment result map. Any key absent from the map reads as
 * null.
 */
package com.melvilia.gamesdk.pro.alipay;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果：resultStatus、memo、result
 */
public class PayResult {

    private final String resultStatus;
    private final String memo;
    private final String result;

    /**
     * rawResult must not be null. It is read once here and not kept.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
