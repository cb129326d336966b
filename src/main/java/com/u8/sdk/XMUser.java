/*
 * Connects the U8 user interface to XMSDK. The constructor triggers SDK init with the framework's
 * params, and login, switchLogin, exit and submitExtraData forward to the shared XMSDK instance.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class XMUser extends U8UserAdapter {

    /**
     * isSupportMethod checks this list, so a name missing here is reported as unsupported even if
     * it is overridden.
     */
    private String[] supportedMethods = {
            "login",
            "switchLogin",
            "exit",
            "submitExtraData"
    };

    public XMUser(Activity act) {
        XMSDK.getInstance().initSDK(act, U8SDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void login() {
        XMSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        // Switching accounts simply starts a fresh Xiaomi login.
        XMSDK.getInstance().login();
    }

    @Override
    public void exit() {
        XMSDK.getInstance().exit();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        XMSDK.getInstance().submitExtraData(userExtraData);
    }
}
