/*
 * Holds no state and only nests the callback interfaces the SDK uses to report to the game. These
 * cover the init result with a device id, login success or failure, logout, pay results by order
 * id, user-centre actions and the quit outcome.
 */
package com.brinevia.sdk;

/**
 * The callbacks through which the SDK reports back to the game.
 */
public class SDKCallbackListener {

    public interface ImpInitCallback {
        void onFinished(String channel, String sub_channel, String plat, String udid);
    }

    public interface ImpLoginCallback {
        void onSuccess(String token, String uid);

        void onFailure(String msg);

        void onError(Throwable throwable);
    }

    public interface ImpLogoutCallback {
        void onLogout();

        void onError(Throwable throwable);
    }

    public interface ImpPayCallback {
        void onSuccess(String orderId);

        void onFailure(String msg, String orderId);
    }

    public interface ImpUserCenterCallback {
        void onLogout();

        void onBindUser();

        void onFailed();
    }

    public interface ImpGameQuitCallback {
        void onSuccess(int exitCode);

        void onCancel();
    }
}
