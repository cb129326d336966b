/*
 * Bridges the U8 framework to the Xiaomi game center SDK and to TDAnalytics reporting. A single
 * shared instance is set up by initSDK, which reads the analytics app ID and server URL from
 * SDKParams, initializes Xiaomi and analytics, and reports the init result to U8SDK. login, pay
 * and exit wrap the matching Xiaomi calls and translate their callback codes into U8SDK.onResult
 * or onLoginResult. submitExtraData and the first-launch logic turn game events into analytics
 * user properties and events through submitTAUserInfo. Launch and per-role activity markers
 * persist through XiaoMiSDKUtil, so counters survive restarts.
 */
package com.u8.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.TDFirstEvent;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class XMSDK {
    /**
     * Log tag for this class; submitTAUserInfo logs under "U8SDK" instead.
     */
    public static final String TAG = "TFSDK";

    /**
     * Created on the first getInstance call and reused afterwards, so the parsed analytics
     * settings are shared by every caller.
     */
    private static XMSDK instance;

    /**
     * Stays null until initSDK(Activity, SDKParams) runs; while null or empty, submitTAUserInfo
     * returns at once and no analytics init happens.
     */
    private String TA_APP_ID;
    private String TA_SERVER_URL;

    public static XMSDK getInstance() {
        if (instance == null) {
            instance = new XMSDK();
        }
        return instance;
    }

    private XMSDK() {
    }

    private void parseSDKParams(SDKParams sdkParams) {
        TA_APP_ID = sdkParams.getString("MK_TA_APP_ID");
        TA_SERVER_URL = sdkParams.getString("MK_TA_SERVER_URL");
    }

    /**
     * Parameters must be parsed before the private initSDK, because that method decides from
     * TA_APP_ID whether to start analytics at all.
     */
    public void initSDK(Activity act, SDKParams sdkParams) {
        parseSDKParams(sdkParams);
        initSDK(act);
    }

    /**
     * The Xiaomi user-agreed call runs first, then analytics setup, then the init result and
     * activity callback are sent to U8SDK, and finally the first-launch or returning-launch
     * properties are reported.
     */
    private void initSDK(Activity act) {
        Log.e(TAG, "===initSDK===");
        U8SDK.getInstance().initOtherSDK(U8SDK.getInstance().getContext());
        try {
            // A failure here is only logged; the rest of init still runs and U8SDK still receives
            // the success result.
            MiCommplatform.getInstance().onUserAgreed(act);
        } catch (Exception e) {
            Log.e(TAG, "===initSDK2===" + e.toString());
        }
        if (TA_APP_ID != null && TA_APP_ID.length() > 0) {
            TDAnalytics.init(TDConfig.getInstance(U8SDK.getInstance().getContext(), TA_APP_ID, TA_SERVER_URL));
            //校准SDK时间
            TDAnalytics.calibrateTimeWithNtp("time.apple.com");
            //设置公共事件属性
            try {
                JSONObject properties = new JSONObject();
                // A super property is attached to every later analytics event, so each event
                // carries the current channel.
                properties.put("mj_log_channel", U8SDK.getInstance().getCurrChannel());
                TDAnalytics.setSuperProperties(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //启动自动采集
            TDAnalytics.enableAutoTrack(63);
        }

        U8SDK.getInstance().onResult(1, "init success");
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                super.onCreate();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
            }
        });

        // A non-empty stored "device_active_time" marks a previous launch; getParam returns ""
        // when the key is absent, which sends control to the first-launch branch.
        if (XiaoMiSDKUtil.getParam(U8SDK.getInstance().getContext(), "device_active_time", "") != null && ((String) XiaoMiSDKUtil.getParam(U8SDK.getInstance().getContext(), "device_active_time", "")).length() > 0) {
            Log.e(TAG, "===device_active_time===");
            //不是首次打开游戏，上传渠道号
            try {
                JSONObject properties = new JSONObject();
                properties.put("mj_channel_id", U8SDK.getInstance().getCurrChannel());
                submitTAUserInfo(2, "", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                //首次打开游戏，上传设备激活时间，并记录
                XiaoMiSDKUtil.setParam(U8SDK.getInstance().getContext(), "device_active_time", "device_active_time");
                JSONObject properties1 = new JSONObject();
                properties1.put("mj_device_active_time", getTime());
                submitTAUserInfo(2, "", properties1);
                //设备激活埋点
                if (TA_APP_ID != null && TA_APP_ID.length() > 0) {
                    // A first event is sent alongside the set-once active-time property.
                    TDFirstEvent firstEvent = new TDFirstEvent("mj_device_active", new JSONObject());
                    TDAnalytics.track(firstEvent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the JSON string passed to U8SDK.onLoginResult, with fields sid, token and a fixed
     * newVersion value; a put failure is printed and the partly filled object is still returned.
     */
    private String encodeLoginResult(String userID, String session) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sid", userID);
            jsonObj.put("token", session);
            jsonObj.put("newVersion", "322");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    public void login() {
        Log.e(TAG, "===login===");
        // Without a network connection, login fails at once with result code 0 and the Xiaomi
        // login is never started.
        if (!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())) {
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }
        try {
            MiCommplatform.getInstance().miLogin(U8SDK.getInstance().getContext(), new OnLoginProcessListener() {

                @Override
                public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                    // Only code 0 is treated as success, and it also tracks an "mj_login_account"
                    // event. Any other code reaches U8SDK as code 5 with the Xiaomi code in the
                    // message.
                    if (code == 0) {
                        String uid = accountInfo.getUid();
                        String sessionId = accountInfo.getSessionId();
                        String loginResult = encodeLoginResult(uid, sessionId);
                        U8SDK.getInstance().onLoginResult(loginResult);
                        submitTAUserInfo(0, "mj_login_account", new JSONObject());

                    } else {
                        U8SDK.getInstance().onResult(5, "login failed.code:" + code);
                    }
                }
            });

        } catch (Exception e) {
            // An exception thrown while starting the login is reported with the same code 5 as a
            // failed callback.
            U8SDK.getInstance().onResult(5, e.getMessage());
            e.printStackTrace();
        }
    }

    public void exit() {
        Log.e(TAG, "=======exit========");
        // The process is torn down only when the exit callback returns 10001; any other code
        // leaves the game running.
        MiCommplatform.getInstance().miAppExit(U8SDK.getInstance().getContext(), new OnExitListner() {

            @Override
            public void onExit(int code) {

                if (code == 10001) {
                    U8SDK.getInstance().getContext().finish();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    public void submitExtraData(UserExtraData userExtraData) {
        Log.e(TAG, "=======submitExtraData========");
        try {
            // Handles data types 2, 3 and 13 and ignores the rest. Any exception is caught below,
            // so one failing put skips the remaining reports for that case.
            switch (userExtraData.getDataType()) {
                case 2:
                    // The analytics account ID joins server and role, for example server "s1" and
                    // role "1001" give "s1_1001".
                    TDAnalytics.login(userExtraData.getServerID() + "_" + userExtraData.getRoleID());
                    //创建角色时上传角色名与创建时间，并记录角色信息
                    JSONObject properties1 = new JSONObject();
                    properties1.put("mj_role_name", userExtraData.getRoleName());
                    properties1.put("mj_device_active_time", getTime());
                    properties1.put("mj_role_create_time", getTime());
                    // Type 1 is userSet, which overwrites the role name, device active time and
                    // creation time on every role creation.
                    submitTAUserInfo(1, "", properties1);

                    JSONObject properties2 = new JSONObject();
                    properties2.put("mj_role_id", userExtraData.getRoleID());
                    properties2.put("mj_passport", U8SDK.getInstance().getSDKUserID());
                    properties2.put("mj_rolename", userExtraData.getRoleName());
                    properties2.put("mj_server_id", userExtraData.getServerID());
                    properties2.put("mj_location", userExtraData.getServerName());
                    properties2.put("mj_channel_id", U8SDK.getInstance().getCurrChannel());
                    // Type 2 is userSetOnce, so these identity fields keep the values from the
                    // first role created.
                    submitTAUserInfo(2, "", properties2);

                    submitTAUserInfo(0, "mj_create_role", new JSONObject());
                    break;
                case 3:
                    TDAnalytics.login(userExtraData.getServerID() + "_" + userExtraData.getRoleID());

                    submitTAUserInfo(0, "mj_login_role", new JSONObject());

                    //角色活跃天数上传,所有账号DAU
                    //上传活跃天数，当日登录不做处理，次日登录+1
                    //存入当日时间，需根据共同时区处理，比较是否大于24h
                    long time = System.currentTimeMillis();
                    // Example: with time 100,000,000 ms and a raw offset of 28,800,000,
                    // (time + offset) / day is 1 and dayStart becomes 86,400,000; taking the offset
                    // off gives a stored dayStart of 57,600,000, the local midnight.
                    final long day = 24 * 60 * 60 * 1000L;
                    long zoneOffset = TimeZone.getDefault().getRawOffset();
                    long dayStart = (time + zoneOffset) / day * day;
                    dayStart = dayStart - zoneOffset;
                    JSONObject roleActiveTimes = new JSONObject();
                    // The stored value is a JSON object mapping role ID to its last counted dayStart.
                    if (XiaoMiSDKUtil.getParam(U8SDK.getInstance().getContext(), "role_active_time", "") != null && ((String) XiaoMiSDKUtil.getParam(U8SDK.getInstance().getContext(), "role_active_time", "")).length() > 0) {
                        JSONObject jsonObject = new JSONObject((String) XiaoMiSDKUtil.getParam(U8SDK.getInstance().getContext(), "role_active_time", ""));

                        // The loop only picks out the current role's key. The active day is added
                        // and the timestamp advanced only when at least 86,400,000 ms have passed
                        // since the stored dayStart; with the stored 57,600,000 above, that first
                        // happens at 144,000,000.
                        if (jsonObject.has(userExtraData.getRoleID())) {
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (userExtraData.getRoleID().equals(key)) {
                                    if (time - jsonObject.getLong(key) >= day) {
                                        //上传活跃天数，次日登录+1
                                        JSONObject properties = new JSONObject();
                                        properties.put("mj_activedays", 1);
                                        submitTAUserInfo(3, "", properties);
                                        jsonObject.put(userExtraData.getRoleID(), dayStart);
                                    }
                                }
                            }
                        } else {
                            //上传活跃天数
                            JSONObject properties = new JSONObject();
                            properties.put("mj_activedays", 1);
                            submitTAUserInfo(3, "", properties);
                            jsonObject.put(userExtraData.getRoleID(), dayStart);
                        }
                        // The whole map is written back even when nothing changed.
                        XiaoMiSDKUtil.setParam(U8SDK.getInstance().getContext(), "role_active_time", jsonObject.toString());
                    } else {
                        //上传活跃天数，首次登录+1
                        JSONObject properties = new JSONObject();
                        properties.put("mj_activedays", 1);
                        submitTAUserInfo(3, "", properties);
                        // No map is stored yet, so a new one is started with only this role.
                        roleActiveTimes.put(userExtraData.getRoleID(), dayStart);
                        XiaoMiSDKUtil.setParam(U8SDK.getInstance().getContext(), "role_active_time", roleActiveTimes.toString());
                    }

                    //上传每个设备登录时间
                    JSONObject properties = new JSONObject();
                    properties.put("mj_last_login", getTime());
                    // Overwritten on every role login, so it always holds the latest login time.
                    submitTAUserInfo(1, "", properties);

                    //累计登录次数
                    JSONObject total_login_num = new JSONObject();
                    // userAdd increments the total by 1 on every role login, whether or not an
                    // active day was counted.
                    total_login_num.put("mj_total_login_num", 1);
                    submitTAUserInfo(3, "", total_login_num);
                    break;
                case 13:
                    //角色等级上传角色属性
                    JSONObject role_level = new JSONObject();
                    // Role-level events only report the role name, and because this is set-once, a
                    // name that was already set is left as it is.
                    role_level.put("mj_role_name", userExtraData.getRoleName());
                    submitTAUserInfo(2, "", role_level);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pay(final PayParams params) {
        Log.e(TAG, "===pay===");
        if (!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())) {
            // The offline check matches login: result code 0, and no Xiaomi payment is started.
            U8SDK.getInstance().onResult(0, "网络异常");
            return;
        }

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The order ID is used both as the order reference and as the passthrough user info.
        miBuyInfo.setCpOrderId(params.getOrderID());
        miBuyInfo.setCpUserInfo(params.getOrderID());
        // The int cast drops the fractional part, so a price of 6.99 is sent as 6.
        miBuyInfo.setAmount((int) params.getPrice());

        Bundle mBundle = new Bundle();

        // Every extra is passed as a string, so numeric values are joined with "" first.
        mBundle.putString("balance", "" + params.getCoinNum()); //游戏币余额
        mBundle.putString("vip", params.getVip());         //vip等级
        mBundle.putString("lv", "" + params.getRoleLevel());//角色等级
        mBundle.putString("partyName", "默认");      //公会信息
        mBundle.putString("roleName", params.getRoleName());  //角色名称
        mBundle.putString("roleId", params.getRoleId());      //角色id
        mBundle.putString("serverName", params.getServerName());//所在服务器
        miBuyInfo.setExtraInfo(mBundle); //设置extraInfo


        try {
            MiCommplatform.getInstance().miUniPay(U8SDK.getInstance().getContext(), miBuyInfo, new OnPayProcessListener() {

                @Override
                public void finishPayProcess(int code) {
                    // Xiaomi codes 0, -12 and -18006 map to U8 results 10, 33 and 35, each
                    // carrying the order's extension. Any other code becomes result 11 with the
                    // code in the message.
                    switch (code) {
                        case 0:
                            U8SDK.getInstance().onResult(10, params.getExtension());
                            break;
                        case -12:
                            U8SDK.getInstance().onResult(33, params.getExtension());
                            break;
                        case -18006:
                            U8SDK.getInstance().onResult(35, params.getExtension());
                            break;
                        default:
                            U8SDK.getInstance().onResult(11, "pay failed. code:" + code);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting payment uses the same result 11 as an unmapped
            // callback code.
            U8SDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Routes a payload by eventType: 0 tracks event eventID, 1 userSet, 2 userSetOnce, 3 userAdd,
     * 4 super properties; other values do nothing. eventID is used only for type 0, and the
     * payload is logged before the TA_APP_ID check.
     */
    public void submitTAUserInfo(int eventType, String eventID, JSONObject jsonObject) {
        Log.e("U8SDK", "eventType: " + eventType + "=" + "eventID: " + eventID + "=" + "jsonObject: " + jsonObject.toString());
        if (TA_APP_ID == null || TA_APP_ID.length() <= 0)
            return;
        Log.e("U8SDK", "submitTAUserInfo1");
        if (eventType == 0)
            TDAnalytics.track(eventID, jsonObject);
        else if (eventType == 1)
            TDAnalytics.userSet(jsonObject);
        else if (eventType == 2)
            TDAnalytics.userSetOnce(jsonObject);
        else if (eventType == 3)
            TDAnalytics.userAdd(jsonObject);
        else if (eventType == 4)
            TDAnalytics.setSuperProperties(jsonObject);
    }

    public String getTime() {
        // Formats the current moment in the device's default time zone with millisecond precision,
        // for example "yyyy-MM-dd HH:mm:ss.SSS".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
    }
}
