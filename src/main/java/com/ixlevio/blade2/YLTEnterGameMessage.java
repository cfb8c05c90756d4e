package com.ixlevio.blade2;

// 有龙腾进入游戏数据
class YLTEnterGameMessage {	
	
	// 服务器ID
	public String serverId;
	// 服务器名
	public String serverName;
}
