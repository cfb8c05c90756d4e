/*
 * Sets up the DragonSDK at start-up. It loads the init params, installs init, user-centre and pay
 * callbacks, and calls both SDK init methods. It then registers YLTUserHandler's handlers and
 * hands it the params. If the wrapper supports plist, it finally passes a map of product codes to
 * names read from pay.properties. An exception during param loading or SDK init is logged, and the
 * steps after it still run.
 */
package com.ixlevio.blade2;

import android.content.Context;
import android.util.Log;

import com.brinevia.dragonlib.common.DragonSDKWrapper;
import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.sdk.Util;
import com.brinevia.sdk.pojo.InitParam;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class YLTInitialHelper {
	private static final String TAG = "YLTInitHelper";

	/**
	 * Callbacks are installed before init so they are in place when the SDK reports back.
	 */
	public static void initYLTSdk(Context context) {
		InitParam param = new InitParam();
		// If anything inside throws, the params may be only partly loaded, yet they are still
		// handed to YLTUserHandler below.
		try {
			Util.loadInitParams(context, param);
			initYLTSDKCallback();			
			DragonSDK.getInstance().init(context, param);
			DragonSDK.getInstance().initTrueOnCreate(context, param);
			Log.i(TAG, "init YLT SDK Success!");
		} catch (Exception e) {
			Log.e(TAG, "init YLT SDK failed!", e);
		}
		
		Util.setlog(true);
	
		YLTUserHandler.registerUserCenterHandler();
		YLTUserHandler.registerSdkCloseHandler();
	
		YLTUserHandler.setInitParam(param);
		
		initPlist(context);
    }

	/**
	 * Reads pay.properties, whose productCount N names entries product1..productN, each
	 * "itemCode,productName,..."; e.g. productCount=1, product1=a1,Gold gives {a1=Gold}. Returns
	 * null if the file cannot be opened or read.
	 */
	private static HashMap<String, String> loadProductInfo(Context context) {
		Properties pro = new Properties();		
		
		try (InputStream ins = context.getAssets().open("pay.properties"))
		{
			pro.load(ins);
		}
		catch(Exception e1)
		{
			e1.printStackTrace();
			Log.e(TAG,"miss pay.properties!!");
			return null;
		}
		
		HashMap<String, String> products = new HashMap<String, String>();
		String productCount = pro.getProperty("productCount");
		int count = Integer.parseInt(productCount);
		// Product keys are numbered from 1 through count inclusive.
		for (int i = 1;i <= count;i ++){
			String typeI = "product" + i;
			String productInfo = pro.getProperty(typeI);
			// Only the first two comma-separated fields are used, and a repeated item code keeps
			// the last name.
			String[] infos = productInfo.split(",");
			String itemCode = infos[0];		
			String productName = infos[1];		
			products.put(itemCode, productName);			
		}
		
		return products;	
	}
	
	private static void initPlist(Context context)
	{		
		// Product info is loaded only when the wrapper reports plist support.
		if (DragonSDKWrapper.getInstance().isSupportPlist()){
			HashMap<String, String> productMap = loadProductInfo(context);
			DragonSDKWrapper.getInstance().initPlist(productMap);
		}	
	}
	
    private static void initYLTSDKCallback() {
    	DragonSDK.getInstance().setInitCallback(new SDKCallbackListener.ImpInitCallback() {
    		
    		@Override
    		public void onFinished(String channel, String sub_channel, String plat, String udid) {
    			// The init callback only logs the channel, sub-channel, platform and device id.
    			Log.i("sdk_log", "渠道平台:"+channel+"平台子渠道"+sub_channel+"设备平台"+plat+"设备唯一号"+udid);
	
    		}
    	});
        
    	// All user-centre callbacks have empty bodies.
    	DragonSDK.getInstance().setUserCenterCallback(new SDKCallbackListener.ImpUserCenterCallback() {
    		
    		@Override
    		public void onLogout() {
    		}
    
    		@Override
    		public void onBindUser() {
    		}
    
    		@Override
    		public void onFailed() {
    		}
    	});
        
    	// Pay results are only logged with their order id, and failures also log the reason.
    	DragonSDK.getInstance().setPayCallback(new SDKCallbackListener.ImpPayCallback() {
    		
    		@Override
    		public void onSuccess(String orderId) {
    			Log.i("pay=>onSuccess","支付成功！订单号:"+orderId);
    		}
    
			@Override
			public void onFailure(String msg, String orderId) {
				Log.i("pay=>onFailure","支付失败！订单号:"+orderId+"\n失败原因："+msg);
			}
    	});		
    }

}
