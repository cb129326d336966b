/*
 * Stand-in for the game-SDK framework's user adapter: every user method that a channel may
 * override, doing nothing by default.
 */
package com.u8.sdk;

public abstract class U8UserAdapter {

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login() {
    }

    public void switchLogin() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData extraData) {
    }
}
