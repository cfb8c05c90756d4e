/*
 * Singleton over BDGameCallback: getInstance lazily creates one shared instance and init narrows
 * the return type. openDebug sets the static ISDEBUG flag, which makes pay send "1" as the
 * recharge debug argument.
 */
package com.brinevia.dragonsdk;

import android.content.Context;

import com.brinevia.sdk.pojo.InitParam;

/**
 * 龙腾渠道接入sdk
 */
public class DragonSDK extends BDGameCallback {

    private static DragonSDK dragonGameSDK;

    public static DragonSDK getInstance() {
        if (dragonGameSDK == null) {
            dragonGameSDK = new DragonSDK();
        }
        return dragonGameSDK;
    }

    @Override
    public DragonSDK init(Context context, InitParam param) {
        return (DragonSDK) super.init(context, param);
    }

    public static boolean ISDEBUG = false;

    public void openDebug() {
        ISDEBUG = true;
    }
}
