/*
 * Bridges calls from native game code to a third-party account and payment SDK on Android, and
 * passes login and logout results back to native code. Each static ...JNI method packs a command
 * code and, where needed, a payload object into a Message and hands it to the listener's
 * yltSendMessage; an instance of this Handler then dispatches it in handleMessage to a static
 * method that calls DragonSDK. Login results return through nativeLoginResult, and user-center
 * logouts return through nativeLogout, both posted to the GL thread. All state is static and
 * shared, so init, initContext and setInitParam must run before the methods that read the
 * listener, context or init parameters.
 */
package com.ixlevio.blade2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brinevia.dragonlib.common.DragonSDKWrapper;
import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.dragonsdk.RoleInfo;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;

import org.cocos2dx.lib.Cocos2dxHelper;

public class YLTUserHandler extends Handler{

	private static final String TAG = "YLTUserHandler";
	/**
	 * Set by init and read by every JNI command method; userPay, login and the user-center logout
	 * callback also cast it to Blade2_Android, so it must be that activity.
	 */
	private static YLTHelperListener yltHelperListener;
	/**
	 * Used to start activities, build the exit dialog and run logout on the UI thread; logout
	 * casts it to Activity, so an application context would fail there.
	 */
	static Context mContext;
	static InitParam mInitParam;
	/**
	 * Stays null until the first successful SDK login and is replaced on each later success.
	 */
	static String mToken;

	// jni接口调UI线程的命令
	public static final int HANDLER_YLT_LOGIN = 1;   // 登陆
	public static final int HANDLER_YLT_USERCENTER = 2; // 打开用户中心
	public static final int HANDLER_YLT_LOGOUT = 3; // 用户注销
	public static final int HANDLER_YLT_PAY = 4; // 用户支付
	public static final int HANDLER_YLT_CREATE_ROLE = 5; // 创建角色
	public static final int HANDLER_YLT_ROLE_UP = 6; // 角色升级
	public static final int HANDLER_YLT_ENTER_GAME = 7; // 进入游戏
	public static final int HANDLER_YLT_UPDATE = 8; // 更新游戏
	/**
	 * Time of the last accepted login, logout, user-center or pay command, shared by all four;
	 * zero means none has run yet.
	 */
	static long methodUserLoginTimeL = 0;
	/**
	 * Milliseconds; handleMessage drops a throttled command that arrives sooner than this after
	 * the last accepted one.
	 */
	static final int METHOD_USE_TIME_OUT = 3000;


	public static void init(YLTHelperListener _yltHelperListener) {
		yltHelperListener = _yltHelperListener;
	}

	public static void initContext(Context context){
		mContext = context;
	}
	/**
	 * <p>
	 * 用户登陆，界面上登陆按钮时调用此方法。<／p>
	 */
	public static void loginJNI() {
		Message msg = new Message();
		msg.what = HANDLER_YLT_LOGIN;
		yltHelperListener.yltSendMessage(msg);
	}

	/**
	 * <p>
	 * 用户注销。<／p>
	 */
	public static void logoutJNI() {
		Message msg = new Message();
		msg.what = HANDLER_YLT_LOGOUT;
		yltHelperListener.yltSendMessage(msg);
	}

	/**
	 * 调用sdk的用户中心接口。 <p>
	 */
	public static void userCenterJNI() {
		Message msg = new Message();
		msg.what = HANDLER_YLT_USERCENTER;
		yltHelperListener.yltSendMessage(msg);
	}

	/**
	 * 用户支付方法。 <p>
	 */
	public static void userPayJNI(String productId, String productName, String serverId, String extra, float amount) {
		Message msg = new Message();
		msg.what = HANDLER_YLT_PAY;
		YLTPayMessage msgObj = new YLTPayMessage();
		msgObj.amount = amount;
		msgObj.productId = productId;
		msgObj.productName = productName;
		msgObj.serverId = serverId;
		msgObj.extra = extra;
		msg.obj = msgObj;
		yltHelperListener.yltSendMessage(msg);
	}

	/**
	 * <p>
	 * 更新游戏。<／p>
	 */
	public static void updateGameJNI(String url) {
		Message msg = new Message();
		msg.what = HANDLER_YLT_UPDATE;
		YLTUpdateMessage msgObj = new YLTUpdateMessage();
		msgObj.url = url;
		msg.obj = msgObj;
		yltHelperListener.yltSendMessage(msg);
	}

	/**
	 * <p>
	 * 创建游戏角色。<／p>
	 */
	public static void createRoleJNI(String serverId, String serverName, String uId, String roleId, String roleName) {
		Message msg = new Message();
		msg.what = HANDLER_YLT_CREATE_ROLE;
		YLTCreateRoleMessage msgObj = new YLTCreateRoleMessage();
		msgObj.serverId = serverId;
		msgObj.serverName = serverName;
		msgObj.uId = uId;
		msgObj.roleId = roleId;
		msgObj.roleName = roleName;
		msg.obj = msgObj;
		yltHelperListener.yltSendMessage(msg);
	}

	/**
	 * <p>
	 * 角色升级。<／p>
	 */
	public static void levelUpJNI(String serverId, String serverName, String roleId, String roleName, String extra,
			int roleLevel) {
		Message msg = new Message();
		msg.what = HANDLER_YLT_ROLE_UP;
		YLTRoleUpMessage msgObj = new YLTRoleUpMessage();
		msgObj.serverId = serverId;
		msgObj.serverName = serverName;
		msgObj.roleId = roleId;
		// The level is stored as text because levelUp passes it to RoleInfo as a string, so a
		// level of 12 becomes "12".
		msgObj.roleLevel = "" + roleLevel;
		msgObj.roleName = roleName;
		msgObj.extra = extra;
		msg.obj = msgObj;
		yltHelperListener.yltSendMessage(msg);
	}

	/**
	 * <p>
	 * 进入游戏。<／p>
	 */
	public static void enterGameJNI(String serverId, String serverName) {
		Message msg = new Message();
		msg.what = HANDLER_YLT_ENTER_GAME;
		YLTEnterGameMessage msgObj = new YLTEnterGameMessage();
		msgObj.serverId = serverId;
		msgObj.serverName = serverName;
		msg.obj = msgObj;
		yltHelperListener.yltSendMessage(msg);
	}
	
	/**
	 * 获取Token。<p>
	 * 用于验证用户登陆的标识。<p>
	 */
	public static String getSDKTokenJNI() {
		// Returns null if no login has succeeded yet.
		return mToken;
	}
	
	/**
	 * 获取IMEI。<p>
	 */
	public static String getSDKIMEIJNI() {
		return Blade2_Android.IMEI;
	}
	
	/**
	 * 获取渠道号。<p>
	 */
	public static String getChannelJNI() {
		// Throws NullPointerException if setInitParam has not been called.
		return mInitParam.getDwChannelId();
	}
	
	/**
	 * 获取设备信息。<p>
	 */
	public static String getDeviceJNI() {
		return Blade2_Android.DEVICE_INFO;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs on the looper thread this handler is bound to. Codes that match no case are
		// ignored. Example: a login is accepted at t=10000, a pay at 12500 is dropped silently
		// (2500 < 3000), and a logout at 13000 is accepted and becomes the new reference time.
		// Role-up, create-role, enter-game and update commands skip the throttle.
		switch (msg.what) {
		// 登陆、注销、用户中心、支付共用同一个防重复调用的间隔
		case HANDLER_YLT_LOGIN:
			// sdk登陆
			if (methodUserLoginTimeL == 0
					|| (System.currentTimeMillis() - methodUserLoginTimeL) >= METHOD_USE_TIME_OUT) {
				methodUserLoginTimeL = System.currentTimeMillis();
				login();
			}
			break;
		case HANDLER_YLT_LOGOUT:
			if (methodUserLoginTimeL == 0
					|| (System.currentTimeMillis() - methodUserLoginTimeL) >= METHOD_USE_TIME_OUT) {
				methodUserLoginTimeL = System.currentTimeMillis();
				logout();
			}
			break;
		case HANDLER_YLT_USERCENTER:
			if (methodUserLoginTimeL == 0
					|| (System.currentTimeMillis() - methodUserLoginTimeL) >= METHOD_USE_TIME_OUT) {
				methodUserLoginTimeL = System.currentTimeMillis();
				userCenter();
			}
			break;
		case HANDLER_YLT_PAY:
			if (methodUserLoginTimeL == 0
					|| (System.currentTimeMillis() - methodUserLoginTimeL) >= METHOD_USE_TIME_OUT) {
				methodUserLoginTimeL = System.currentTimeMillis();
				// The pay command's payload must be a YLTPayMessage, or the cast throws.
				YLTPayMessage msgPayObj = (YLTPayMessage) msg.obj;
				userPay(msgPayObj.amount, msgPayObj.productId, msgPayObj.productName, msgPayObj.serverId,
						msgPayObj.extra);
			}
			break;
		case HANDLER_YLT_ROLE_UP:
			YLTRoleUpMessage msgUpObj = (YLTRoleUpMessage) msg.obj;
			levelUp(msgUpObj);
			break;
		case HANDLER_YLT_CREATE_ROLE:
			YLTCreateRoleMessage msgCreateObj = (YLTCreateRoleMessage) msg.obj;
			// The argument order differs from the message fields: uId comes second and serverName
			// comes last.
			createRole(msgCreateObj.serverId, msgCreateObj.uId, msgCreateObj.roleId,
					msgCreateObj.roleName, msgCreateObj.serverName);
			break;
		case HANDLER_YLT_ENTER_GAME:
			YLTEnterGameMessage msgEnterObj = (YLTEnterGameMessage) msg.obj;
			enterGame(msgEnterObj.serverId, msgEnterObj.serverName);
			break;
		case HANDLER_YLT_UPDATE:
			YLTUpdateMessage msgUpdateObj = (YLTUpdateMessage) msg.obj;
			updateGame(msgUpdateObj.url);
			break;
		}
	}

	/**
	 * 打开新安装包下载页面。
	 */
	public static void updateGame(String url) {
		Log.i(TAG, "打开新安装包下载页面：" + url);
		// An empty URL is ignored, and a null URL throws before this check.
		if (url.length() >= 1) {
			if (url.indexOf("http://") < 0 && url.indexOf("https://") < 0) {
				url = "http://" + url;
			}
			// A failure to start the viewer, for example when no app can handle the URI, is only
			// logged and does not reach the caller.
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				mContext.startActivity(intent);
			}
			catch (Exception e) {
				Log.e(TAG, "New package download url config error.", e);
			}
		}
	}
	
	/**
	 * yltsdk调用用户中心的统一接口
	 */
	public static void userCenter() {
		Log.d(TAG, "调用到打开用户中心方法啦");
		DragonSDK.getInstance().usercenter();
	}

	/**
	 * 创建角色
	 */
	public static void createRole(String serverId, String uId, String roleId,
			String roleName, String serverName) {
		Log.d(TAG, "创建角色" + "serverId: " + serverId + ", uId: " + uId
				+ ", roleId： " + roleId + ", roleName: " + roleName
				+ ", serverName: " + serverName);
		DragonSDK.getInstance().createRole(serverId, uId, roleId, roleName, serverName);
	}

	/**
	 * 角色升级
	 */
	public static void levelUp(YLTRoleUpMessage roleInfo) {
		Log.d(TAG, "角色升级" + roleInfo.toString());
		RoleInfo info = new RoleInfo();
		info.setServerId(roleInfo.serverId);
		info.setServerName(roleInfo.serverName);
		info.setRoleName(roleInfo.roleName);
		info.setRoleId(roleInfo.roleId);
		info.setRoleLevel(roleInfo.roleLevel);
		info.setExtend(roleInfo.extra);
		DragonSDK.getInstance().levelUp(info);
	}

	/**
	 * 进入游戏
	 */
	public static void enterGame(String serverId, String serverName) {
		Log.d(TAG, "进入游戏" + "serverId: " + serverId + ", serverName: "
				+ serverName);
		DragonSDK.getInstance().enterGame(serverId, serverName);
	}

	/**
	 * yltsdk调用支付接口
	 */
	public static void userPay(float amount, String productId, String productName, String serverId,
			String extra) {
		Log.d(TAG, "调用到支付方法啦" + "amount: " + amount + ", productId: " + productId
				+ ", productName： " + productName + ", serverId: " + serverId
				+ ", extra: " + extra);

		// Java's float-to-text conversion always shows a decimal part, so an amount of 6 is sent
		// as "6.0".
		final String amountStr = "" + amount;
		
		((Blade2_Android) yltHelperListener).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PayParams payParams = new PayParams();
				payParams.setAmount(amountStr);
				payParams.setProductId(productId);
				payParams.setProductName(productName);
				payParams.setServerId(serverId);
				payParams.setExtra(extra);
				// Currency and quantity are fixed for every purchase, so only one item in "rmb" is
				// ever requested.
				payParams.setCurrency("rmb");
				payParams.setRealQuantity("1");
				DragonSDKWrapper.getInstance().pay(payParams);// 此处弹出支付界面 
			}
		});
	}

	private static native void nativeLoginResult(String token, String imei, String uid);
	/**
	 * 调用sdk登陆方法。<p>
	 * 
	 */
	public static void login() {
		Log.d(TAG, "调用到登陆方法啦");
		// The SDK reports the outcome through one of the three callbacks below.
		DragonSDK.getInstance().login(new SDKCallbackListener.ImpLoginCallback() {
			@Override
			public void onSuccess(final String token, final String uid) {
				Log.d(TAG, "登陆成功！");
				
				// The token is stored before control passes to native code, so getSDKTokenJNI
				// already returns it when nativeLoginResult runs.
				mToken = token;
				((Blade2_Android) yltHelperListener).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeLoginResult(token, Blade2_Android.IMEI, uid);
					}
				});
			}

			@Override
			public void onFailure(String msg) {
				Log.d(TAG, "用户名或密码错误");
				// The message shown to the user comes straight from the SDK.
				Cocos2dxHelper.showDialog("提示", msg);
			}

			@Override
			public void onError(Throwable throwable) {
				// An error is only logged, so native code receives no login result in this case.
				Log.e(TAG, "登录过程中出错", throwable);
			}
		});
	}

	private static native void nativeLogout();
	/**
	 * 调用sdk注销方法。<p>
	 * 
	 */
	public static void logout() {
		Log.d(TAG, "主动调用用户注销");
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DragonSDK.getInstance().logout(new SDKCallbackListener.ImpLogoutCallback() {
					@Override
					public void onLogout() {
					}

					@Override
					public void onError(Throwable throwable) {
					}
				});
			}
		});
	}

	/**
	 * Must be called for native code to learn of logouts started from the SDK's user center.
	 */
	public static void registerUserCenterHandler() {
		DragonSDK.getInstance().setUserCenterCallback(new SDKCallbackListener.ImpUserCenterCallback() {
			public void onBindUser() {
				System.out.println("BIND USER");
			}

			public void onLogout() {
				Log.d(TAG, "用户登出");
				((Blade2_Android) yltHelperListener).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						nativeLogout();
					}
				});
			}

			@Override
			public void onFailed() {
			}
		});
	}

	public static void quitGame() {
		// Exit code 0 asks the user to confirm, 1 exits at once, and 2 or any other code does
		// nothing; a cancel also does nothing.
		DragonSDK.getInstance().gameQuit(mContext, new SDKCallbackListener.ImpGameQuitCallback() {
			@Override
			public void onSuccess(int exitCode) {
				Log.d(TAG, "SDK退出提示：" + exitCode);
				switch (exitCode) {
					case 0:
						showExitGameDialog();
						break;
					case 1:
						actualExitGame();
						break;
					case 2:
					default:
						break;
				}
			}
			@Override
			public void onCancel() {
			}
		});
	}

	private static void showExitGameDialog() {
		Resources resources = mContext.getResources();
		// The message is looked up by resource name at runtime, so an "exit_game" string must
		// exist in the app package.
		int exitGame = resources.getIdentifier("exit_game", "string", mContext.getPackageName());
		
		new AlertDialog.Builder(mContext)
		.setTitle("提示")
		.setMessage(exitGame)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				actualExitGame();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	private static void actualExitGame() {
		// The running flag is cleared before the app leaves the foreground.
		Blade2_Android.isRunning = false;
		// The home screen is shown first, and then the app's own process is killed, so nothing
		// after this call runs.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void registerSdkCloseHandler() {
	}

	public static void setInitParam(InitParam initParam) {
		mInitParam = initParam;
	}

	/**
	 * Helper listener for YLTUserHandler.
	 * 
	 */
	public interface YLTHelperListener {
		void yltSendMessage(Message msg);
	}
	
}
