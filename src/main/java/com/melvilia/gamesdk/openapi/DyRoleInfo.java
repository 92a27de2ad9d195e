/*
 * Describes a game role for uploadRoleInfo as a serializable bean. Six string getters replace null
 * or empty with "无", while getZoneId, getDyUserId, getType and getExtra return their fields as
 * set. Numeric fields default to zero. The inner TYPE class groups four string constants.
 */
package com.melvilia.gamesdk.openapi;

import android.text.TextUtils;

import java.io.Serializable;

public class DyRoleInfo implements Serializable {

    /**
     * Fixed so serialized instances stay readable when the class changes in compatible ways.
     */
    private static final long serialVersionUID = 7018586345735158926L;

    /**
     * 玩家等级
     */
    private int roleLevel;
    /**
     * 玩家名
     */
    private String roleName;
    /**
     * 区服id
     */
    private String zoneId;
    /**
     * 区服名
     */
    private String zoneName;
    /**
     * 钱数量
     */
    private int balanceNum;
    private String balanceName;
    /**
     * dy id
     */
    private String dyUserId;
    /**
     * 角色id
     */
    private String roleId;
    private long power;
    /**
     * Any string is accepted; nothing here checks it against the TYPE constants.
     */
    private String type;
    private String extra;
    private int vip;
    private int turn;
    private String gender;
    private String profession;
    private int professionId;
    private int balanceId;

    /**
     * Same rule as in DyPayInfo: null and "" both become "无", but whitespace-only text is kept.
     */
    private String emptyWithWu(String origin) {
        return TextUtils.isEmpty(origin) ? "无" : origin;
    }

    public int getBalanceId() {
        return balanceId;
    }

    public String getBalanceName() {
        return emptyWithWu(balanceName);
    }

    /**
     * Plain int, so a balance above Integer.MAX_VALUE cannot be stored, whereas power uses long.
     */
    public int getBalanceNum() {
        return balanceNum;
    }

    public String getDyUserId() {
        return dyUserId;
    }

    public String getExtra() {
        return extra;
    }

    public String getGender() {
        return emptyWithWu(gender);
    }

    public long getPower() {
        return power;
    }

    public String getProfession() {
        return emptyWithWu(profession);
    }

    public int getProfessionId() {
        return professionId;
    }

    /**
     * Unlike DyPayInfo.getRoleId, this getter substitutes "无" for an empty id.
     */
    public String getRoleId() {
        return emptyWithWu(roleId);
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return emptyWithWu(roleName);
    }

    public int getTurn() {
        return turn;
    }

    public String getType() {
        return type;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Returned raw, unlike getZoneName here and unlike DyPayInfo.getZoneId, so callers can get
     * null.
     */
    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return emptyWithWu(zoneName);
    }

    public void setBalanceId(int balanceId) {
        this.balanceId = balanceId;
    }

    public void setBalanceName(String balanceName) {
        this.balanceName = balanceName;
    }

    public void setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
    }

    public void setDyUserId(String dyUserId) {
        this.dyUserId = dyUserId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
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

    public void setType(String type) {
        this.type = type;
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

    /**
     * A non-static inner class used only to hold constants; they are reached as
     * DyRoleInfo.TYPE.CREATE_ROLE without any instance.
     */
    public class TYPE {
        public static final String CREATE_ROLE = "createRole";
        public static final String ENTER_SERVER = "enterServer";
        public static final String LEVEL_UP = "levelUp";
        public static final String EXIT_SERVER = "exitServer";
    }
}
