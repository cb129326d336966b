/*
 * Stand-in for the Xiaomi game-center SDK's platform, a sign-in and billing service that can't be
 * had here. Its screens answer at once with the codes below, which only tests change:
 * login signs in a local account made on the spot and answers LOGIN_OK, pay logs the order and
 * answers UNPAID, and the exit dialog answers EXIT_CONFIRMED.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    public static final String TAG = "MiCommplatform";
    public static final int LOGIN_OK = 0;
    /** This stand-in takes no payment: every order is answered as not paid. */
    public static final int UNPAID = -1;
    public static final int EXIT_CONFIRMED = 10001;

    public static int loginCode = LOGIN_OK;
    public static int payCode = UNPAID;
    public static int exitCode = EXIT_CONFIRMED;

    private static MiCommplatform instance;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "user agreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo account = new MiAccountInfo(String.valueOf(System.nanoTime()), UUID.randomUUID().toString());
        Log.i(TAG, "login uid=" + account.getUid() + " code=" + loginCode);
        listener.finishLoginProcess(loginCode, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "pay " + buyInfo + " code=" + payCode);
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "exit dialog code=" + exitCode);
        listener.onExit(exitCode);
    }
}
