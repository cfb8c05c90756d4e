/*
 * Holds a role's server id and name, role name, id, level and an extend string, each set by its
 * own setter. Every field stays null until its setter runs, and the class offers no getters.
 */
package com.brinevia.dragonsdk;

/**
 * A role as the game reports it when the role levels up.
 */
public class RoleInfo {

    private String serverId;
    private String serverName;
    private String roleName;
    private String roleId;
    private String roleLevel;
    private String extend;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
