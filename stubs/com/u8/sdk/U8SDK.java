/*
 * Stand-in for the game-SDK framework's U8SDK, the host that loads this channel plug-in. It holds
 * the game's Activity and the SDKParams that the host gives to init, and hands every result on to
 * the game by logging it under the tag "U8SDK".
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class U8SDK {
    public static final String TAG = "U8SDK";

    private static U8SDK instance;

    private Activity context;
    private SDKParams sdkParams;
    private String sdkUserID;
    private ActivityCallbackAdapter activityCallback;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void init(Activity context, SDKParams sdkParams) {
        this.context = context;
        this.sdkParams = sdkParams;
        this.sdkUserID = null;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getCurrChannel() {
        return sdkParams.getString("CHANNEL");
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public void initOtherSDK(Activity context) {
        Log.i(TAG, "initOtherSDK: no other SDK in this host");
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onResult(int code, String msg) {
        Log.i(TAG, "onResult: " + code + " " + msg);
    }

    public void onLoginResult(String result) {
        try {
            sdkUserID = new JSONObject(result).getString("sid");
        } catch (JSONException e) {
            Log.e(TAG, "bad login result: " + result);
        }
        Log.i(TAG, "onLoginResult: " + result);
    }
}
