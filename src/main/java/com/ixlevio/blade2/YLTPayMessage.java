package com.ixlevio.blade2;

// 有龙腾支付信息
class YLTPayMessage {
	
	// 服务器ID
	public String serverId;
	// 商品ID
	public String productId;
	// 商品名
	public String productName;
	// 支付金额
	public float amount;
	
	// 附加数据
	public String extra;
}
