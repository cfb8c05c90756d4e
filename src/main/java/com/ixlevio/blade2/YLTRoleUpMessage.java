/*
 * Plain holder of server, role, level and extra strings; toString prints all six as
 * comma-separated "name: value" pairs, with null for unset ones.
 */
package com.ixlevio.blade2;

// 有龙腾角色升级数据
class YLTRoleUpMessage {
	
	// 服务器ID
	public String serverId;
	// 服务器名
	public String serverName;	
	// 角色名
	public String roleName;
	// 角色ID
	public String roleId;
	// 角色等级
	public String roleLevel;
	// 附加数据
	public String extra;
	
	@Override
	public String toString() {
		return "serverId: " + this.serverId + ", serverName: " + this.serverName + ", roleName: " 
			   + this.roleName + ", roleId: " + this.roleId 
			   + ", roleLevel: " + this.roleLevel + ", extra: " + this.extra;
	}
}
