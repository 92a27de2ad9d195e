/*
 * Carries one payment request from the game to the SDK's pay call as a serializable bean of
 * product, order, amount and role details. Getters mostly return fields as set. getZoneId and
 * getZoneName turn a null or empty value into "无", and getProductIntroWithAppName falls back to
 * the app name when no intro was given.
 */
package com.melvilia.gamesdk.openapi;

import android.text.TextUtils;

import com.melvilia.gamesdk.common.utils.CommonUtils2;

import java.io.Serializable;

public class DyPayInfo implements Serializable {

    /**
     * Fixed so serialized instances stay readable when the class changes in compatible ways.
     */
    private static final long serialVersionUID = -8643642549747187167L;

    /**
     * 付款的商品名称
     */
    private String productIntro;

    /**
     * 付款的商品id
     */
    private String productId;

    /**
     * 订单id
     */
    private String orderId;
    /**
     * 游戏的订单id
     */
    private String gameOrderId;

    /**
     * 付款的金额
     */
    private long amount;

    /**
     * 游戏充值角色名
     */
    private String roleName;

    /**
     * 游戏充值角色ID
     */
    private String roleId;

    /**
     * 游戏充值角色等级
     */
    private int roleLevel;

    /**
     * 角色所在服务器ID，为空时返回"无"
     */
    private String zoneId;

    /**
     * 角色所在服务器名称，为空时返回"无"
     */
    private String zoneName;

    /**
     * 角色vip等级
     */
    private int vip;

    /**
     * 角色的转生次数
     */
    private int turn;

    // 角色战力
    private long power;

    /**
     * Free-form text passed along unchanged; getExtra returns it with no substitution.
     */
    private String extra;

    /**
     * Both null and "" map to "无", e.g. a zoneId of null or "" gives "无", while " " is kept since
     * TextUtils.isEmpty does not trim.
     */
    private String emptyWithWu(String string) {
        return TextUtils.isEmpty(string) ? "无" : string;
    }

    public long getAmount() {
        return amount;
    }

    public String getExtra() {
        return extra;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getOrderId() {
        return orderId;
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
     * Unlike getProductIntro, this never hands back an empty intro: null or "" falls back to
     * CommonUtils2.getAppName().
     */
    public String getProductIntroWithAppName() {
        if (TextUtils.isEmpty(productIntro)) {
            return CommonUtils2.getAppName();
        }
        return productIntro;
    }

    /**
     * Role fields here are returned raw; only the zone getters substitute "无".
     */
    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getTurn() {
        return turn;
    }

    public int getVip() {
        return vip;
    }

    public String getZoneId() {
        return emptyWithWu(zoneId);
    }

    public String getZoneName() {
        return emptyWithWu(zoneName);
    }

    /**
     * No range check is made, so zero or negative amounts are stored as given.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Deprecated setter under an older spelling; it writes the same field as setProductIntro, so
     * either call replaces the other's value.
     */
    @Deprecated
    public void setProductInro(String productIntro) {
        this.productIntro = productIntro;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
