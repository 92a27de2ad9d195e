/*
 * Logs each successful payment's type and whole-yuan amount under the dysdk tag.
 */
package com.melvilia.gamesdk.pro.stats;

import android.util.Log;

/**
 * 支付成功统计：服务端没有统计接口，只写日志
 */
public final class PayTracker {

    private PayTracker() {
    }

    public static void trackPay(String payType, int yuan) {
        Log.i("dysdk", "pay " + payType + " " + yuan + "元");
    }
}
