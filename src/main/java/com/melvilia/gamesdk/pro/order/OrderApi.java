/*
 * Builds the request parameters for the order, coupon, payment-type and verification endpoints,
 * then sends each through HttpRequests.postSigned with the caller's callback. Most calls read the
 * user key and game id from the UserSession singleton at call time, so a session must exist first.
 * Order amounts arrive in cents: cashFee and order/real_verify send the raw value, while the
 * coupon endpoints send it converted to yuan.
 */
package com.melvilia.gamesdk.pro.order;

import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.AmountUtils;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.order2.OrderInfo;
import com.melvilia.gamesdk.pro.request.HttpRequests;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 下单接口
 */
public final class OrderApi {

    /**
     * 下单
     *
     * @param payType PAY_TYPE
     * @param order   订单信息
     */
    public void placeOrder(PAY_TYPE payType, OrderInfo order, String memberVip, List<String> couponIds,
                           ResponseCallback<String> callback) {
        // makersId comes from the app id, unlike the other methods, which send the session's game
        // id as game_id.
        final String makersId = CommonUtils2.getAppId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("makersId", makersId);
        params.put("payType", String.valueOf(payType));
        params.put("userKey", UserSession.getInstance().getUserKey());
        // Raw cents, with no conversion to yuan.
        params.put("cashFee", "" + order.getAmount());
        params.put("gameOrderId", order.getGameOrderId());
        params.put("roleId", order.getRoleId());
        params.put("roleName", order.getRoleName());
        params.put("productId", order.getProductId());
        params.put("productIntro", order.getProductIntroOrDefault());
        params.put("turn", "" + order.getTurn());
        params.put("zoneId", order.getZoneId());
        params.put("zoneName", order.getZoneName());
        params.put("vip", "" + order.getVip());
        params.put("roleLevel", "" + order.getRoleLevel());
        params.put("power", "" + order.getPower());
        params.put("member_vip", memberVip);
        // Omitted when null or empty; otherwise it is sent as a JSON array string such as
        // ["a","b"].
        if (couponIds != null && couponIds.size() > 0) {
            params.put("coupon_ids", new JSONArray(couponIds).toString());
        }
        params.put("extra", order.getExtra());
        HttpRequests.postSigned(params, "order/place", callback);
    }

    /**
     * 获取最优优惠券
     */
    public void getOptimalCoupon(long chargeAmount, String memberVip, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Coupon endpoints get the amount through AmountUtils.format in yuan, while order/real_verify
        // gets the raw number; the two formats are not interchangeable.
        params.put("order_amount", AmountUtils.format(chargeAmount / 100d));
        params.put("userKey", UserSession.getInstance().getUserKey());
        params.put("game_id", UserSession.getInstance().getGameId());
        params.put("member_vip", memberVip);
        HttpRequests.postSigned(params, "member/pay_coupon_optimal", callback);
    }


    /**
     * 查询充值订单状态
     *
     * @param orderNum 订单编号
     * @param callback 返回结果
     */
    public void queryPayState(String orderNum, ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderNum", orderNum);
        HttpRequests.postSigned(params, "order/paystate", callback);
    }

    /**
     * 获取优惠券列表
     */
    public void queryPayCoupons(long chargeAmount, String memberVip, ResponseCallback<String> callback) {
        final String userKey = UserSession.getInstance().getUserKey();
        final String gameAppId = UserSession.getInstance().getGameId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userKey", userKey);
        params.put("game_id", gameAppId);
        params.put("member_vip", memberVip);
        params.put("order_amount", AmountUtils.format(chargeAmount / 100d));
        HttpRequests.postSigned(params, "member/pay_coupons", callback);
    }


    /**
     * 判断是否需要实名认证
     */
    public void checkRealVerify(long chargeAmount, ResponseCallback<String> callback) {
        final String userKey = UserSession.getInstance().getUserKey();
        final String gameAppId = UserSession.getInstance().getGameId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userKey", userKey);
        params.put("game_id", gameAppId);
        // Sent in cents unchanged, unlike the coupon endpoints.
        params.put("order_amount", "" + chargeAmount);
        HttpRequests.postSigned(params, "order/real_verify", callback);
    }

    /**
     * 查询用户可用的支付方式
     */
    public void queryPayTypes(ResponseCallback<String> callback) {
        final String userKey = UserSession.getInstance().getUserKey();
        final String gameAppId = UserSession.getInstance().getGameId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userKey", userKey);
        params.put("game_id", gameAppId);
        HttpRequests.postSigned(params, "member/pay_type", callback);
    }


    /**
     * 查询支付前信息
     */
    public void queryPrePayInfo(OrderInfo order, ResponseCallback<String> callback) {
        final String makersId = CommonUtils2.getAppId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("makersId", makersId);
        params.put("userKey", UserSession.getInstance().getUserKey());
        params.put("cashFee", "" + order.getAmount());
        params.put("gameOrderId", order.getGameOrderId());
        params.put("game_id", UserSession.getInstance().getGameId());
        params.put("role_id", order.getRoleId());
        HttpRequests.postSigned(params, "order/pay_pre_info", callback);
    }

    /**
     * 查询会员可用额度
     */
    public void queryVipCanAmount(OrderInfo order, String memberVip, ResponseCallback<String> callback) {
        final String makersId = CommonUtils2.getAppId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("makersId", makersId);
        params.put("userKey", UserSession.getInstance().getUserKey());
        params.put("cashFee", "" + order.getAmount());
        params.put("gameOrderId", order.getGameOrderId());
        params.put("game_id", UserSession.getInstance().getGameId());
        params.put("member_vip", memberVip);
        HttpRequests.postSigned(params, "order/vip_can_amount", callback);
    }
}
