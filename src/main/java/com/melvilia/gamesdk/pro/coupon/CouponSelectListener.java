/*
 * Receives the chosen coupon ids and their summed discount when the coupon dialog is confirmed.
 */
package com.melvilia.gamesdk.pro.coupon;

import java.util.List;

/**
 * 选择时的回调
 */
public interface CouponSelectListener {
    void onCouponsSelected(List<String> couponIds, double discount);
}
