/*
 * Plain holder for one role's user id, server, name, level and VIP value, which the role report
 * call reads.
 */
package com.calvitia.dkmxBean;

/**
 * 角色信息
 */
public class DkmxRoleBean {
    public String uId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleVip;
}
