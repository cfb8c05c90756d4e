/*
 * Main game activity for a Cocos2d-x engine view that wires several SDKs into the Android
 * lifecycle. onCreate initializes YLTUserHandler and the DragonSDK through YLTInitialHelper. It
 * then builds a device id and a JSON device-info string into static fields, and starts analytics,
 * push and crash reporting, taking the crash channel from init.properties. It sets isRunning last,
 * and SplashActivity reads that flag to skip its splash. Every lifecycle and result callback
 * forwards to DragonSDK before calling super.
 */
package com.ixlevio.blade2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TalkingDataGA;
import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.DeviceUuidFactory;
import com.brinevia.sdk.NetTool;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.cocos2dx.common.Cocos2dxVideoPlayer;
import org.cocos2dx.common.IxlevioLuaExceptionHandler;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.utils.Util;

public class Blade2_Android extends Cocos2dxActivity implements YLTUserHandler.YLTHelperListener {
	
	private static final String TAG = "Blade2_Android";
    
	static {
        // Runs in the static initializer, so the native library is loaded before any instance of
        // the activity is created.
        System.loadLibrary("cigoldroid");
    }
    
    /**
     * Only ever set to true, at the end of onCreate, so once the game activity has been created a
     * new SplashActivity goes straight to the game.
     */
    public static boolean isRunning = false;
    
    /**
     * Holds the encoded device uuid, or empty when encoding fails; it becomes the crash-report
     * user id and the Lua exception handler's device id.
     */
    public static String IMEI = "";
    /**
     * JSON text describing the device, filled once in onCreate.
     */
    public static String DEVICE_INFO = "";
    
    private YLTUserHandler yltUserHandler = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	
    	Log.d(TAG, "Blade2_Android onCreate");
    	
    	super.onCreate(savedInstanceState);
    	
    	// YLTUserHandler gets the activity before the handler instance is built and before
    	// initYLTSdk registers handlers and hands it the init params.
    	YLTUserHandler.init(this);
    	YLTUserHandler.initContext(this);
    	
    	yltUserHandler = new YLTUserHandler();
    	
    	// initYLTSdk catches its own SDK exceptions, so onCreate carries on even when SDK setup
    	// fails.
    	YLTInitialHelper.initYLTSdk(this);		
		
		try {        	
		    // The device uuid string is passed through passportEncodeUtf8; only
		    // UnsupportedEncodingException is caught, and it leaves IMEI empty.
		    IMEI = NetTool.passportEncodeUtf8(new DeviceUuidFactory(this).getDeviceUuid().toString());
		} catch (UnsupportedEncodingException e1) {
			IMEI = "";
			Log.d(TAG, "Get device id failed.");
		}

		Log.d(TAG, "This device id: " + IMEI);
		
		// 获取设备信息
		int sdkVersion = Util.getAndroidSDKVersion();
		String androidVersion = Util.getAndroidVersion();
		String deviceModel = Util.getAndroidModel();
		String cpuModel = Util.getCPUModel();
		long ramSize = Util.getRAMSize();
		int cpuCore = Util.getCPUCore();
		
		// Values are inserted as they are; text fields go between quotes and sdk, ram and cores
		// are bare numbers, e.g. "sdk":28, "ram":4096, "cores":8.
		DEVICE_INFO = "{\"plat\":\"android\", \"device\":\"" + deviceModel + "\", \"version\":\"" + 
					  androidVersion + "\", \"sdk\":" + sdkVersion + ", \"cpu\":\"" + cpuModel + "\", \"ram\":" + 
					  ramSize + ", \"cores\":" + cpuCore + "}";
		
		// 初始化TalkingData统计
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", YLTUserHandler.getChannelJNI());
		
		// 初始化GeTui推送
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		// 初始化Bugly崩溃回报
		String bugly_key;
		boolean debug_mode;
		
		bugly_key = "YOUR_BUGLY_APP_ID";
		debug_mode = false;
		
		// The strategy is created before init.properties is read so the optional channel id can be
		// set on it.
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this.getApplicationContext());

        // try-with-resources closes the asset stream; a missing or unreadable file is caught and
        // the strategy is left without an app channel.
        try (InputStream is = this.getAssets().open("init.properties")) {

            Properties prop = new Properties();    
            
            prop.load(is);

            // 获取配置文件中的渠道id
            String temp = prop.getProperty("dwChannelId");

            // The channel is set only when the dwChannelId key exists.
            if (temp != null) {

                strategy.setAppChannel(temp);

            }

        }

        catch(Exception e) {

            e.getMessage();

        }

        // 延迟5秒上传BUGly崩溃报告

        strategy.setAppReportDelay(5000L);

        // Crash reporting starts with debug off and the strategy carrying the 5000 ms report delay
        // and, if found, the channel.
        CrashReport.initCrashReport(this, bugly_key, debug_mode, strategy);
        
        // 设置Bugly的用户id
        CrashReport.setUserId(IMEI);
        
        // 设置Lua崩溃截获类用户id
        IxlevioLuaExceptionHandler.DEVICE_ID = IMEI;
		
		// Accelerometer and video player are enabled after the SDKs, just before isRunning is set.
		Cocos2dxHelper.enableAccelerometer();

		Cocos2dxVideoPlayer.getInstance().init(this);

        isRunning = true;



    }
    
	@Override
    protected void onStart() {

		// DragonSDK sees each lifecycle event before the Cocos2dx base class handles it.
		DragonSDK.getInstance().initTrueOnStart(this);

	    super.onStart ();

    }
	
	@Override
	protected void onResume() {		
		// TalkingData resume here pairs with the TalkingData pause in onPause.
		TalkingDataGA.onResume(this);
		DragonSDK.getInstance().initTrueOnResume(this);
	    super.onResume();	    

	}
	
	@Override
	protected void onPause() {
		TalkingDataGA.onPause(this);
		DragonSDK.getInstance().initTrueOnPause(this);
	    super.onPause();
	}
	
	@Override
	protected void onStop() {

		DragonSDK.getInstance().initTrueOnStop(this);
		
	    super.onStop ();

	}
	
	@Override
	protected void onRestart() {

		DragonSDK.getInstance().initTrueOnRestart(this);
		
	    super.onRestart ();

	}
	
	@Override
    protected void onDestroy() {

        DragonSDK.getInstance().initTrueOnDestroy(this);
        
	    super.onDestroy ();

    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageResultData) {

        // Activity results reach DragonSDK first, then the base class.
        DragonSDK.getInstance().initTrueOnActivityResult(requestCode, resultCode, imageResultData);
        
        super.onActivityResult(requestCode, resultCode, imageResultData);

    }
	
	@Override
    protected void onNewIntent(Intent intent) {

        DragonSDK.getInstance().initTrueOnNewIntent(intent);
        
        super.onNewIntent(intent);

    }

	@Override
	public void yltSendMessage(Message msg) {
		// Relies on onCreate having built yltUserHandler; the field is null before that.
		yltUserHandler.sendMessage(msg);
	}
	
	@Override

	public Cocos2dxGLSurfaceView onCreateView() {

	    Cocos2dxGLSurfaceView glSurfaceView = onCreateGLSurfaceView();
	    
	    // EGL surface with 5/6/5 RGB bits, no alpha, a 16-bit depth buffer and an 8-bit stencil
	    // buffer.
	    glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);



	    return glSurfaceView;

	}

	

	/**
	 * Supplies the LuaGLSurfaceView that onCreateView configures and returns.
	 */
	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {

	    return new LuaGLSurfaceView(this);

	}

	

	@Override

	public void onConfigurationChanged(Configuration newConfig) {

	    super.onConfigurationChanged(newConfig);

	

	}
}
