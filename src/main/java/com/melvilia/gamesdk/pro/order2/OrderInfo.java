/*
 * Holds the details of one purchase order: product, amount, game role and zone, display flags for
 * the payment options, coupon count and discount or VIP data. It is a Serializable bean made of
 * getters and setters. Its only logic is toJson, which exports a subset of the fields under key
 * names that differ from the field names, and the fallbacks in getZoneId, getZoneName and
 * getProductIntroOrDefault, which replace empty text with a default. A field that is never set
 * keeps its Java default or the initial value given here.
 */
package com.melvilia.gamesdk.pro.order2;

import android.text.TextUtils;

import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.pro.model.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下单的订单信息
 */
public class OrderInfo implements Serializable {

    /**
     * Fixed value, so that data serialized with this class can still be read after compatible
     * changes to its fields.
     */
    private static final long serialVersionUID = -86436425497479996L;

    private long amount;
    private String extra;
    private String gameOrderId;
    private long power;
    private String askUrl;
    private int couponNum;
    private int payModel;
    /**
     * showPayAli and showPayWx start at 1 and keep that value unless their setters change it.
     */
    private int showPayAli = 1;
    private int showPayWx = 1;
    private int turn;
    private String orderId;
    /**
     * platformCoin and gameSpecialCoin start as empty strings, so their getters return "" rather
     * than null when never set.
     */
    private String platformCoin = "";
    private String productId;
    private String productIntro;
    private String roleId;
    private String roleName;
    private String zoneId;

    private String zoneName;

    private String roleCoins;
    private int roleLevel;
    private int vip;

    private String gameSpecialCoin = "";

    public List<ResponseInfo> getVipInfoList() {
        return vipInfoList;
    }

    /**
     * Starts as an empty list. setVipInfoList replaces the reference, and getVipInfoList returns
     * that same list, so callers share one instance.
     */
    private List<ResponseInfo> vipInfoList = new ArrayList<>();
    private String alipayRandom;

    private int orderDiscount;
    private String orderDiscountLabel;
    private int isMemberVip;
    private String memberVipKey;
    private double vipTotalDiscount;

    public double getVipTotalDiscount() {
        return vipTotalDiscount;
    }

    /**
     * A null or empty zone id comes back as "無"-style default "无" through emptyToDefault;
     * getZoneName does the same for the zone name.
     */
    public String getZoneId() {
        return emptyToDefault(zoneId);
    }

    public String getZoneName() {
        return emptyToDefault(zoneName);
    }

    /**
     * Exports only seven fields: orderId as orderNum, gameOrderId as gameOrderNo and amount as
     * crashFee, plus productId, productIntro, roleId and roleName. org.json drops any key whose
     * value is null, so unset string fields are left out.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNum", orderId);
            jsonObject.put("gameOrderNo", gameOrderId);
            jsonObject.put("productId", productId);
            jsonObject.put("productIntro", productIntro);
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleName", roleName);
            jsonObject.put("crashFee", amount);
            return jsonObject;
        } catch (Exception e) {
            // If a put throws, the object still holds the keys added so far and is returned as it
            // is.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public void setOrderDiscount(int orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setShowPayWx(int showPayWx) {
        this.showPayWx = showPayWx;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPlatformCoin(String platformCoin) {
        this.platformCoin = platformCoin;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }

    public String getPlatformCoin() {
        return platformCoin;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoleCoins() {
        return roleCoins;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getShowPayAli() {
        return showPayAli;
    }

    public int getShowPayWx() {
        return showPayWx;
    }

    public int getTurn() {
        return turn;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Returns "无" for both null and "", since TextUtils.isEmpty covers both cases. Any other
     * string, including whitespace, passes through unchanged.
     */
    private String emptyToDefault(String str) {
        return TextUtils.isEmpty(str) ? "无" : str;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setAskUrl(String askUrl) {
        this.askUrl = askUrl;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setShowPayAli(int showPayAli) {
        this.showPayAli = showPayAli;
    }

    public String getGameSpecialCoin() {
        return gameSpecialCoin;
    }

    public void setOrderDiscountLabel(String orderDiscountLabel) {
        this.orderDiscountLabel = orderDiscountLabel;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getOrderDiscount() {
        return orderDiscount;
    }

    public String getOrderDiscountLabel() {
        return orderDiscountLabel;
    }

    /**
     * Writes the same field as setProductIntro.
     */
    @Deprecated
    public void setProductIntroCompat(String productIntro) {
        this.productIntro = productIntro;
    }

    public int getPayModel() {
        return payModel;
    }

    public void setRoleCoins(String roleCoins) {
        this.roleCoins = roleCoins;
    }

    public long getPower() {
        return power;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductIntro() {
        return productIntro;
    }

    /**
     * Falls back to the app name from CommonUtils2 when productIntro is null or empty.
     * getProductIntro, by contrast, returns the field as it is.
     */
    public String getProductIntroOrDefault() {
        return TextUtils.isEmpty(productIntro) ? CommonUtils2.getAppName() : productIntro;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public void setAlipayRandom(String alipayRandom) {
        this.alipayRandom = alipayRandom;
    }

    public String getAskUrl() {
        return askUrl;
    }

    public void setPayModel(int payModel) {
        this.payModel = payModel;
    }

    public String getExtra() {
        return extra;
    }

    public void setGameSpecialCoin(String gameSpecialCoin) {
        this.gameSpecialCoin = gameSpecialCoin;
    }

    public void setMemberVipKey(String memberVipKey) {
        this.memberVipKey = memberVipKey;
    }

    public int getIsMemberVip() {
        return isMemberVip;
    }

    public String getMemberVipKey() {
        return memberVipKey;
    }

    public String getAlipayRandom() {
        return alipayRandom;
    }

    public void setIsMemberVip(int isMemberVip) {
        this.isMemberVip = isMemberVip;
    }

    public void setVipTotalDiscount(double vipTotalDiscount) {
        this.vipTotalDiscount = vipTotalDiscount;
    }

    public void setVipInfoList(List<ResponseInfo> vipInfoList) {
        this.vipInfoList = vipInfoList;
    }
}
