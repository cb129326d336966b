/*
 * Stand-in for the Xiaomi game-center SDK: the order handed to the pay screen.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

/**
 * Stores order fields through setters; toString prints them, each extra shown as key=string value.
 */
public class MiBuyInfo {
    private String cpOrderId;
    private String cpUserInfo;
    private int amount;
    private Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        StringBuilder extras = new StringBuilder();
        for (String key : extraInfo.keySet()) {
            extras.append(' ').append(key).append('=').append(extraInfo.getString(key));
        }
        return "order=" + cpOrderId + " userInfo=" + cpUserInfo + " amount=" + amount + " extras:" + extras;
    }
}
