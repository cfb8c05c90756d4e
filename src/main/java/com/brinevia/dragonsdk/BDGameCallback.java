/*
 * Adapts the Baidu game SDK to ImpSdkCallback. init sets up NetTool, channel statistics and the
 * session-expiry listener, and the initTrue lifecycle methods configure and drive the Baidu SDK.
 * Both login paths and pay send the game server's replies to parseJson. parseJson either stores a
 * Token and calls the login callback, or starts the Baidu payment with the server's order number.
 * The callbacks, mContext, mInitParam and mPayParams are shared across these calls, so the
 * set*Callback methods and init must run before login, pay or usercenter use them.
 */
package com.brinevia.dragonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.duoku.game.DKGameSDK;
import com.duoku.platform.ui.DKContainerActivity;
import com.brinevia.channelstatistics.ChannelStatistics;
import com.brinevia.sdk.DeviceUuidFactory;
import com.brinevia.sdk.ImpSdkCallback;
import com.brinevia.sdk.NetTool;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.sdk.Util;
import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;
import com.brinevia.sdk.pojo.Token;
import com.brinevia.util.json.JsonUtil;
import com.brinevia.util.other.SharedPrefUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base whose concrete singleton is DragonSDK. All state lives in instance fields, so
 * callers must keep using the same instance.
 */
public abstract class BDGameCallback implements ImpSdkCallback {
    protected Context mContext = null;
    protected SDKCallbackListener.ImpLoginCallback mLoginCallback = null;
    protected SDKCallbackListener.ImpPayCallback mPayCallback = null;
    protected SDKCallbackListener.ImpLogoutCallback mLogoutCallback = null;
    protected SDKCallbackListener.ImpInitCallback mInitCallback = null;
    protected SDKCallbackListener.ImpUserCenterCallback mUserCenterCallback = null;
    /**
     * Holds the expiry string of the last token parsed in parseJson and starts as "0". pay reads
     * the expiry from the stored Token, not from this field.
     */
    protected String TOKEN_TIME = "0";
    /**
     * Written only when a recharge reply arrives and read by parseJson when it starts the Baidu
     * payment.
     */
    protected PayParams mPayParams = null;
    protected InitParam mInitParam = null;
    private RoleInfo roleInfo = null;
    //SDK使用
    private ActivityAdPage mActivityAdPage;
    /**
     * Overwritten with the channel pay key before each Baidu pay and passed to BDGameSDK.pay as
     * its second argument.
     */
    private String debugCallbackUrl;

    /**
     * mInitParam is assigned first because NetTool, the statistics setup and the init callback
     * below all read it.
     */
    @Override
    public BDGameCallback init(Context context, InitParam param) {
        //初始化回调对象
        mInitParam = param;
        mContext = context;
        NetTool.getInstance().init(context, mInitParam);
        //初始化统计信息
        ChannelStatistics.getInstance().init(context, mInitParam.getDwSecret(),
                mInitParam.getDwProject(),
                mInitParam.getDwSource(),
                mInitParam.getDwChannelId()
        );
        ChannelStatistics.getInstance().launch();
        //开启日志
        Util.setlog(true);

        // The init callback fires synchronously only if setInitCallback ran before init. It
        // receives the source, the channel id, the fixed platform "android" and the encoded device
        // UUID.
        if (mInitCallback != null) {
            String uuid = "";
            try {
                // If UTF-8 encoding throws, uuid stays an empty string and the init callback still
                // runs with it.
                uuid = NetTool.passportEncodeUtf8(new DeviceUuidFactory(context).getDeviceUuid().toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Util.log("uuid=" + uuid);
            mInitCallback.onFinished(param.getDwSource(),
                    param.getDwChannelId(),
                    "android",
                    uuid);
        }
        //SDK使用：
        mActivityAdPage = new ActivityAdPage((Activity) context,
                new ActivityAdPage.Listener() {
                    public void onClose() {
                        // The ad page listener only shows a toast when the page closes; the game
                        // itself is not paused or resumed here.
                        Toast.makeText(mContext, "继续游戏", Toast.LENGTH_LONG)
                                .show();
                    }
                });
        //设置登录态失效监听器
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            // Baidu reports an expired session. Only resultCode 0 is handled; any other code
            // returns without change.
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                if (resultCode != 0)
                    return;

                // Clearing the stored token makes pay's token check fail until a new login saves a
                // fresh one. The user center callback is then told to log out.
                SharedPrefUtil.clearUserToken(mContext);

                mUserCenterCallback.onLogout();
            }
        });
        return this;
    }

    /**
     * Registers the floating-window account-switch listener and then starts the Baidu login. Both
     * success paths send the Baidu uid and access token to the game server, and the reply reaches
     * parseJson as a token reply.
     */
    @Override
    public void login(SDKCallbackListener.ImpLoginCallback callBack) {
        // Replaced on every call. parseJson uses it when a token reply arrives.
        mLoginCallback = callBack;
        //设置悬浮窗切换账号监听器
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                // Codes -20 (cancel) and -21 (failure) are only logged, and other codes do
                // nothing, so the login callback is not told.
                switch (resultCode) {

                    case -20:
                        Util.log("取消切换账号");

                        break;

                    case -21:
                        Util.log("切换账号失败");

                        break;

                    case 0:
                        Util.log("切换账号成功");
                        String uid = BDGameSDK.getLoginUid();
                        String accessToken = BDGameSDK.getLoginAccessToken();
                        Util.log("uid=" + uid);

                        //与服务器验证设备
                        Map<String, String> map = NetTool.getInstance().productParams();
                        // If encoding fails, the map lacks id and t, but the bridging request is
                        // still sent.
                        try {
                            map.put("id", NetTool.passportEncodeUtf8(uid));
                            map.put("t", NetTool.passportEncodeUtf8(accessToken));
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                        // bridging takes the pb channel from mInitParam and returns the server's
                        // reply asynchronously. parseJson then saves the new token and calls the
                        // current mLoginCallback.
                        NetTool.getInstance().bridging(mInitParam.getPbChannel(), map,
                                new NetTool.Callback() {
                                    public void doBack(String jsonAddBundle) {
                                        parseJson(jsonAddBundle, true);
                                    }
                                });

                        // onLogout runs right after the verification request starts, without
                        // waiting for its reply.
                        mUserCenterCallback.onLogout();

                        break;
                }
            }
        });

        Util.log("BDGameSDK-----login");
        // Only resultCode 0 leads to server verification. Cancel and failure are just logged, so
        // the game hears nothing on them.
        BDGameSDK.login(new IResponse<Void>() {
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {
                switch (resultCode) {

                    case -20:
                        Util.log("登陆取消");
                        break;

                    case -21:
                        Util.log("登陆失败");

                        break;

                    case 0:
                        Util.log("登录成功");
                        String uid = BDGameSDK.getLoginUid();
                        String accessToken = BDGameSDK.getLoginAccessToken();
                        Util.log("uid=" + uid);

                        //与服务器验证设备
                        Map<String, String> map = NetTool.getInstance().productParams();
                        try {
                            map.put("id", NetTool.passportEncodeUtf8(uid));
                            map.put("t", NetTool.passportEncodeUtf8(accessToken));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        NetTool.getInstance().bridging(mInitParam.getPbChannel(), map,
                                new NetTool.Callback() {
                                    public void doBack(String jsonAddBundle) {
                                        parseJson(jsonAddBundle, true);

                                    }
                                });

                        break;
                }
            }
        });
    }

    /**
     * Builds an intent for DKContainerActivity with function_code 1001 in its extras. The caller
     * must start it, because this method only returns it.
     */
    public Intent getLoginIntent() {
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", 1001);
        Intent intent = new Intent(mContext, DKContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Order matters: Baidu logs out, the stored token is cleared, and then the logout callback
     * runs synchronously. A null callBack throws after the token is already cleared.
     */
    @Override
    public void logout(final SDKCallbackListener.ImpLogoutCallback callBack) {
        BDGameSDK.logout();
        mLogoutCallback = callBack;
        SharedPrefUtil.clearUserToken(mContext);
        mLogoutCallback.onLogout();
    }

    @Override
    public void setInitCallback(SDKCallbackListener.ImpInitCallback InitCallback) {
        mInitCallback = InitCallback;
    }

    public void setUserCenterCallback(SDKCallbackListener.ImpUserCenterCallback mUserCenterCallback) {
        this.mUserCenterCallback = mUserCenterCallback;
    }

    @Override
    public void setLogoInitLocation(int mLogoInitLocation) {
    }

    @Override
    public void showIconAfterLogined(boolean mShow) {
    }

    @Override
    public void gameQuit(Context context,
                         SDKCallbackListener.ImpGameQuitCallback GameQuitCallback) {
        // Reports a successful quit with code 0 at once, without asking the Baidu SDK or the
        // player.
        GameQuitCallback.onSuccess(0);
    }

    @Override
    public void usercenter() {
        // An empty channel game id fails the user center request. The value "lqjx" logs out
        // instead, and any other value does nothing.
        if (TextUtils.isEmpty(mInitParam.getChannelGameId())) {
            mUserCenterCallback.onFailed();

        } else if (mInitParam.getChannelGameId().equals("lqjx")) {
            mUserCenterCallback.onLogout();

        }
    }

    @Override
    public void pay(PayParams payParams) {
        // Three gates run in order before any server call: valid params, a stored token, and a
        // token expiry that has not passed. Each failing gate shows a toast and returns, and none
        // of them calls the pay callback.
        if (payParams == null || !payParams.paramsCheck()) {
            NetTool.getInstance().showToast("支付参数有误!无法支付!");
            return;
        }

        Token mToken = SharedPrefUtil.getUserToken(mContext);
        if (mToken == null) {
            NetTool.getInstance().showToast("登录已失效，请您重新登录后支付!");
            return;
        }

        // The expiry string is parsed as a long and compared with the current time in epoch
        // milliseconds. A non-numeric expiry throws NumberFormatException here.
        if (new Date().getTime() > Long.valueOf(mToken.getExpiry())) {
            NetTool.getInstance().showToast("登录已失效，请您重新登录后支付!");
            return;
        }
        // Creates the order on the server. The debug argument is "1" when DragonSDK.ISDEBUG is
        // set, otherwise "0". The reply goes to parseJson with isToken false.
        NetTool.getInstance().recharge(mToken.getToken(),
                mInitParam.getPrChannel(),
                mToken.getUserId(),
                payParams.getAmount(),
                payParams.getRealQuantity(),
                mInitParam.getPrPayKind(),
                payParams.getProductId(),
                payParams.getProductName(),
                payParams.getServerId(),
                payParams.getExtra(),
                "",
                payParams.getCurrency(),
                DragonSDK.ISDEBUG ? "1" : "0",
                "1",
                new NetTool.Callback() {
                    // Runs when the recharge reply arrives; the order number only becomes known at
                    // this point.
                    @Override
                    public void doBack(String jsonAddBundle) {
                        // Kept so parseJson hands this order's params, not a later pay's, to
                        // startBDGamePay.
                        mPayParams = payParams;
                        parseJson(jsonAddBundle, false);
                    }
                });

    }

    /**
     * Must be set before a pay reply arrives, because parseJson's failure path and Baidu's success
     * result both call it.
     */
    public void setPayCallback(SDKCallbackListener.ImpPayCallback payCallback) {
        mPayCallback = payCallback;
    }

    @Override
    public void enterGame(String server, String role) {
    }

    /**
     * Reports role creation to ChannelStatistics using the user id of the stored token.
     */
    @Override
    public void createRole(String server, String uid,
                           String roleId, String roleName, String serverName) {

        Token mToken = SharedPrefUtil.getUserToken(mContext);
        ChannelStatistics.getInstance().createRole(mToken.getUserId(), server, roleId, roleName);
    }

    public void levelUp(RoleInfo role) {
        roleInfo = role;
    }

    /**
     * 通道解析的code和pay
     *
     * @param jsonAddBundle
     * @param isToken       true:code getToken
     *                      false:code支付
     */
    private void parseJson(String jsonAddBundle, boolean isToken) {
        JSONObject jsonUser = null;
        try {
            jsonUser = new JSONObject(jsonAddBundle);
            // A missing or non-integer code throws JSONException, which is routed to the catch
            // block below.
            int code = jsonUser.getInt("code");
            if (code == 0) {
                Util.log(jsonUser.getString("data"));
                // A non-empty redirect in data opens that URL in a VIEW intent and then ends the
                // process. When that happens, neither the login path nor the pay path below runs.
                if (jsonUser.getJSONObject("data").has("redirect")) {
                    String tempString = jsonUser.getJSONObject("data").getString("redirect");
                    if (!TextUtils.isEmpty(tempString)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(tempString);
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                        System.exit(0);
                    }
                }

                // The login callback fires after TOKEN_TIME and the stored token are updated.
                if (isToken) {

                    JsonUtil jutil = new JsonUtil();
                    // data is mapped onto a Token through JsonUtil. The statistics login, the
                    // stored token and the login callback all use that Token.
                    Token mU9Token = jutil.parserJson(jsonUser.getString("data"), Token.class);
                    ChannelStatistics.getInstance().login(mU9Token.getUserId(), "0", "2", "");
                    TOKEN_TIME = mU9Token.getExpiry();
                    SharedPrefUtil.setUserToken(mContext, mU9Token);
                    Util.log("保存token成功！");
                    mLoginCallback.onSuccess(mU9Token.getToken(), mU9Token.getUserId());


                } else {
                    // order_sn becomes both the cooperator order serial and the ext info of the
                    // Baidu order, and it is the id passed to onSuccess.
                    String orderid = jsonUser.getJSONObject("data").getString("order_sn");
                    // The reply must also hold e3. If it is missing, getString throws and pay
                    // fails.
                    jsonUser.getJSONObject("data").getString("e3");

                    // mPayParams was set in pay's reply callback just before this call, so the
                    // Baidu order uses that pay's amount and product name.
                    startBDGamePay(mPayParams, orderid);

                }


            } else {

                // If message is missing, getString throws, and the catch block then reports the
                // failure to the callback.
                NetTool.getInstance().showToast(jsonUser.getString("message"));

            }
        } catch (JSONException e) {
            // A malformed reply fails the login or the pay, so the game is not left waiting.
            e.printStackTrace();
            // isToken picks which callback gets the error: the login callback for token replies,
            // the pay callback for order replies.
            if (isToken) {
                mLoginCallback.onError(e);
            } else {
                mPayCallback.onFailure(e.getMessage(), "");
            }
        }
    }

    //百度游戏支付接口
    private void startBDGamePay(PayParams payParams, String orderid) {
        // The amount is in yuan and is rounded to whole cents, e.g. "12.5" → 1250, "6" → 600 and
        // "4.99" → 499.
        float mPrice = Float.valueOf(payParams.getAmount());
        // The rate is forced to "100", so setRatio always gets 100 whatever rate the caller set.
        // payParams and mPayParams are the same object here, because parseJson passes mPayParams.
        mPayParams.setRate("100");

        PayOrderInfo mPayOrderInfo = new PayOrderInfo();
        mPayOrderInfo.setCooperatorOrderSerial(orderid);
        mPayOrderInfo.setProductName(mPayParams.getProductName());
        mPayOrderInfo.setTotalPriceCent(Math.round(mPrice * 100));
        mPayOrderInfo.setRatio(Integer.valueOf(mPayParams.getRate()));
        // Putting the server order id in the ext info lets it come back with Baidu's payment
        // result.
        mPayOrderInfo.setExtInfo(orderid);
        debugCallbackUrl = mInitParam.getChannelPayKey();
        BDGameSDK.pay(mPayOrderInfo, debugCallbackUrl, new IResponse<PayOrderInfo>() {
            public void onResponse(int resultCode, String resultDesc,
                                   PayOrderInfo extraData) {
                String mResultDesc = "";
                // Only code 0 reaches the pay callback, through onSuccess with the server order
                // id. Cancel (-30), failure (-31) and unknown result (-32) only log and toast, so
                // onFailure is not called for them.
                switch (resultCode) {

                    case -30:
                        mResultDesc = "取消支付";
                        break;

                    case -31:
                        mResultDesc = "支付失败：" + resultDesc;

                        break;

                    case 0:
                        mPayCallback.onSuccess(orderid);
                        mResultDesc = "支付成功:" + resultDesc;
                        break;

                    case -32:
                        mResultDesc = "订单已经提交，支付结果未知";
                        break;
                    // For unlisted codes mResultDesc stays "", so an empty string is logged and
                    // toasted.
                    default:
                        break;
                }
                Util.log(mResultDesc);
                NetTool.getInstance().showToast(mResultDesc);
            }
        });
    }

    public void initTrueOnCreate(Context context) {
    }

    /**
     * Configures the Baidu SDK and must run before initTrueOnResume and initTrueOnPause, which
     * read mInitParam. The "kkams" channel user id also applies the old DK setting with the
     * merchant id and RSA key. A non-numeric channel app id throws NumberFormatException in
     * Integer.valueOf.
     */
    public void initTrueOnCreate(Context context, InitParam param) {
        if (param.getChannelUserId().equals("kkams")) {
            BDGameSDK.oldDKSdkSetting(param.getChannelMerchantId(),
                    param.getChannelRsaPrivate());
        }
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        mBDGameSDKSetting.setAppID(Integer.valueOf(param.getChannelAppId()));
        mBDGameSDKSetting.setAppKey(param.getChannelAppKey());
        mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        mInitParam = param;
        mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);


        // The init result is only logged; a -10 failure does not stop the setup that follows.
        BDGameSDK.init((Activity) context, mBDGameSDKSetting, new IResponse<Void>() {
            public void onResponse(int resultCode, String resultDesc,
                                   Void extraData) {

                switch (resultCode) {

                case 0:
                    Util.log("初始化成功");

                    break;

                case -10:
                    Util.log("初始化失败");
                    break;
                }
            }
        });
        // An ad page is made here only for a non-empty channel user id. A later init call replaces
        // it with a new one anyway.
        if (!param.getChannelUserId().equals("")) {
            //SDK使用
            mActivityAdPage = new ActivityAdPage((Activity) context,
                    new ActivityAdPage.Listener() {
                        public void onClose() {
                            Toast.makeText(mContext, "继续游戏", Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
        }
    }

    public void initTrueOnStart(Context context) {
    }


    /**
     * Needs mActivityAdPage from init or initTrueOnCreate, and mInitParam for the app key passed
     * to DKGameSDK.
     */
    public void initTrueOnResume(Context context) {
        //SDK使用
        mActivityAdPage.onResume();
        DKGameSDK.onResume(context, mInitParam.getChannelAppKey());
    }

    public void initTrueOnPause(Context context) {

//SDK使用
        DKGameSDK.onPause(context, mInitParam.getChannelAppKey());
    }

    public void initTrueOnStop(Context context) {
        // Uses the same ad page as initTrueOnResume, so it has the same precondition.
        mActivityAdPage.onStop();

    }

    public void initTrueOnRestart(Context context) {

    }

    public void initTrueOnDestroy(Context context) {
        // Ends the Baidu SDK session. Nothing here resets the fields, so the same instance keeps
        // its callbacks and params after destroy.
        BDGameSDK.destroy();
    }


    public void initTrueOnActivityResult(int requestCode, int resultCode,
                                         Intent data) {

    }

    public void initTrueOnNewIntent(Intent intent) {
    }
}
