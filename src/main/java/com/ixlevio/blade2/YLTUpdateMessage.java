package com.ixlevio.blade2;

// 有龙腾更新数据
class YLTUpdateMessage {
	
	// 更新地址
	public String url;
}
