/*
 * Public role id, server id, role name and server name, all null until assigned.
 */
package com.melvilia.gamesdk.pro.model;

/**
 * 角色信息
 */


public class RoleInfo {
    public String roleId;
    public String serverId;
    public String roleName;
    public String serverName;
}
