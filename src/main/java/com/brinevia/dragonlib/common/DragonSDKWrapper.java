/*
 * Static facade that forwards payments to the DragonSDK singleton and lazily holds one
 * ProductIdMap, which initPlist fills. pay passes the params on unchanged after setChannelWareID,
 * whose body is guarded by SUPPORT_PLIST; that flag starts false and nothing in the class sets it.
 */
package com.brinevia.dragonlib.common;

import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.pojo.PayParams;

import java.util.HashMap;

/**
 * 龙腾SDK-代理类
 * 
 *
 */
public class DragonSDKWrapper {

	private static DragonSDKWrapper mSdkWrapper = null;

	private static ProductIdMap mProductMap = null;
	
	private static boolean SUPPORT_PLIST = false;

	private DragonSDKWrapper() {
	}

	public static DragonSDKWrapper getInstance() {
		if (mSdkWrapper == null) {
			mSdkWrapper = new DragonSDKWrapper();
		}
		return mSdkWrapper;
	}

	public static boolean isSupportPlist() {
		return SUPPORT_PLIST;
	}

	public static void initPlist(HashMap<String, String> productMap) {
		getPlist().initProductID(productMap);
	}

	public static void pay(PayParams params) {
		setChannelWareID(params.getProductId());
		DragonSDK.getInstance().pay(params);
	}

	/**
	 * Created on first use, so initPlist and any later reader share the same map.
	 */
	private static ProductIdMap getPlist() {
		if (mProductMap == null)
			mProductMap = new ProductIdMap();
		return mProductMap;
	}

	private static void setChannelWareID(String productId) {
		if (isSupportPlist()) {
		}
	}
}
