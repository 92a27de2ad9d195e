/*
 * Carries one game role's details, with a getter and a setter per field, for
 * DyAdHelper.uploadRoleInfo. Any field never set stays null for strings and 0 for numbers.
 */
package com.melvilia.dyhelper.open;

/**
 * 游戏角色信息，上报给助手
 */
public class DyAdRoleInfo {
    /**
     * The user id is separate from roleId, so one user can hold several roles.
     */
    private String gameUserId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * The level is an int, while power below is a long, so a power value above the int range still
     * fits.
     */
    private int roleLevel;
    private long power;
    /**
     * turn and vipLevel are plain ints and default to 0 when not set.
     */
    private int turn;
    private int vipLevel;

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
