package com.ixlevio.blade2;

// 有龙腾新建角色
class YLTCreateRoleMessage {	
	
	// 服务器ID
	public String serverId;
	// 服务器名
	public String serverName;	
	// 角色名
	public String roleName;
	// 角色ID
	public String roleId;
	// 用户ID
	public String uId;
}
