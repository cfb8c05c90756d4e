/*
 * The set of calls a channel binding supplies to the game. init returns an ImpSdkCallback, so a
 * call such as init(...).login(...) can chain. Results come back through the nested interfaces of
 * SDKCallbackListener, and pay takes a PayParams.
 */
package com.brinevia.sdk;

import android.content.Context;

import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;

/**
 * What a channel SDK binding offers the game.
 */
public interface ImpSdkCallback {

    ImpSdkCallback init(Context context, InitParam param);

    void login(SDKCallbackListener.ImpLoginCallback callBack);

    void logout(SDKCallbackListener.ImpLogoutCallback callBack);

    void setInitCallback(SDKCallbackListener.ImpInitCallback initCallback);

    void setLogoInitLocation(int logoInitLocation);

    void showIconAfterLogined(boolean show);

    void gameQuit(Context context, SDKCallbackListener.ImpGameQuitCallback gameQuitCallback);

    void usercenter();

    void pay(PayParams payParams);

    void enterGame(String server, String role);

    /**
     * Argument order is server, uid, role id, role name, then server name.
     */
    void createRole(String server, String uid, String roleId, String roleName, String serverName);
}
