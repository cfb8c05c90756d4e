/*
 * Stand-in for the Baidu game SDK, a sign-in and billing service that can't be had here. It acts
 * as the SDK's own screens would: init answers 0 (-10 without an app id and key), login signs a
 * player in with a uid and access token of its own, and pay answers unpaid (-31) unless a test has
 * set the next answer. The player's actions in the SDK's floating window (switching account) and
 * the end of a session are fired through switchAccount() and invalidateSession().
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.Random;
import java.util.UUID;

public class BDGameSDK {

    private static final String TAG = "BDGameSDK";
    private static final Random RANDOM = new Random();

    private static BDGameSDKSetting setting;
    private static String loginUid;
    private static String loginAccessToken;
    private static IResponse<Void> sessionInvalidListener;
    private static IResponse<Void> changeAccountListener;
    private static int nextPayCode;
    private static String nextPayDesc;

    static {
        reset();
    }

    public static void init(Activity activity, BDGameSDKSetting sdkSetting, IResponse<Void> response) {
        setting = sdkSetting;
        boolean ok = sdkSetting.appId != 0 && sdkSetting.appKey != null && !sdkSetting.appKey.isEmpty();
        Log.d(TAG, "init appId=" + sdkSetting.appId + " appKey=" + sdkSetting.appKey + " orientation="
                + sdkSetting.orientation + " domain=" + sdkSetting.domain + " -> " + (ok ? 0 : -10));
        response.onResponse(ok ? 0 : -10, ok ? "init success" : "no app id or app key", null);
    }

    public static void oldDKSdkSetting(String merchantId, String rsaPrivate) {
        Log.d(TAG, "oldDKSdkSetting merchantId=" + merchantId);
    }

    public static void login(IResponse<Void> response) {
        signIn();
        Log.d(TAG, "login uid=" + loginUid + " accessToken=" + loginAccessToken);
        response.onResponse(0, "login success", null);
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void logout() {
        Log.d(TAG, "logout uid=" + loginUid);
        loginUid = null;
        loginAccessToken = null;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void pay(PayOrderInfo order, String payKey, IResponse<PayOrderInfo> response) {
        int code = nextPayCode;
        String desc = nextPayDesc;
        nextPayCode = -31;
        nextPayDesc = "用户未完成支付";
        Log.d(TAG, "pay " + order + " -> " + code);
        response.onResponse(code, desc, order);
    }

    public static void destroy() {
        Log.d(TAG, "destroy");
    }

    /**
     * The player switches account in the floating window: a new uid and token, then the listener.
     */
    public static void switchAccount() {
        signIn();
        Log.d(TAG, "switched account uid=" + loginUid);
        changeAccountListener.onResponse(0, "switch success", null);
    }

    /**
     * The SDK tells the game that its session ended (code 0) or reports another session state.
     */
    public static void invalidateSession(int code) {
        Log.d(TAG, "session invalid " + code);
        sessionInvalidListener.onResponse(code, "session invalid", null);
    }

    /**
     * For a test only: the answer of the next pay.
     */
    public static void setNextPayResult(int code, String desc) {
        nextPayCode = code;
        nextPayDesc = desc;
    }

    /**
     * For tests: back to a new SDK, nobody signed in and pay unpaid.
     */
    public static void reset() {
        setting = null;
        loginUid = null;
        loginAccessToken = null;
        sessionInvalidListener = null;
        changeAccountListener = null;
        nextPayCode = -31;
        nextPayDesc = "用户未完成支付";
    }

    private static void signIn() {
        loginUid = String.valueOf(100000000L + RANDOM.nextInt(900000000));
        loginAccessToken = UUID.randomUUID().toString().replace("-", "");
    }
}
