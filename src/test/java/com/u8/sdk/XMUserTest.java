/*
 * Robolectric tests that drive the XMUser channel adapter and XMSDK through the stub host and stub
 * Xiaomi platform, then read the outcome back from the Robolectric log. Host results are the
 * U8SDK-tagged lines, and analytics records are the TDAnalytics-tagged JSON lines. Each test
 * starts by calling start(), which runs the host's init for channel 10. A test picks how the
 * platform's login, pay or exit screen answers by setting MiCommplatform's static codes. Those
 * codes persist across tests, so they and the default time zone are restored after every test.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class XMUserTest {
    /**
     * One day in milliseconds (86,400,000). It serves both as the tolerance for stored day values
     * and as the offset used to backdate a role's last active day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Captured when the test instance is built, before any test changes the default zone, so
     * resetScreens can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Restores the platform's static answer codes and the default time zone, because these live
     * outside the per-test activity and would otherwise leak into the next test.
     */
    @After
    public void resetScreens() {
        MiCommplatform.loginCode = MiCommplatform.LOGIN_OK;
        MiCommplatform.payCode = MiCommplatform.UNPAID;
        MiCommplatform.exitCode = MiCommplatform.EXIT_CONFIRMED;
        TimeZone.setDefault(zone);
    }

    /**
     * Re-running the host's init also clears the host's SDK user id. The server URL is empty, so
     * the stub analytics only logs records and never posts them. Passing a null app id is how a
     * test asks for an init without analytics.
     */
    private XMUser start(String appId) {
        Map<String, String> params = new HashMap<>();
        params.put("MK_TA_APP_ID", appId);
        params.put("MK_TA_SERVER_URL", "");
        params.put("CHANNEL", "10");
        U8SDK.getInstance().init(activity, new SDKParams(params));
        return new XMUser(activity);
    }

    /**
     * Keeps only the host's onResult and onLoginResult lines, skipping its other log lines such as
     * initOtherSDK, so lists compare exactly.
     */
    private static List<String> results() {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(U8SDK.TAG)) {
            if (item.msg.startsWith("onResult: ") || item.msg.startsWith("onLoginResult: ")) {
                results.add(item.msg);
            }
        }
        return results;
    }

    /**
     * Clearing the log afterwards means each call returns only the records made since the previous
     * call. Tests therefore call records() once to discard earlier ones. The clear also drops host
     * results, so any results() check must come before this.
     */
    private static List<JSONObject> records() throws Exception {
        List<JSONObject> records = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TDAnalytics")) {
            if (item.msg.startsWith("{")) {
                records.add(new JSONObject(item.msg));
            }
        }
        ShadowLog.clear();
        return records;
    }

    /** Each record as "type event properties", the time and account left out. */
    private static List<String> summaries() throws Exception {
        return summaries(records());
    }

    /**
     * Blanks the time, device, role-creation and passport values, which change from run to run, so
     * whole lines can be compared.
     */
    private static List<String> summaries(List<JSONObject> records) throws Exception {
        List<String> summaries = new ArrayList<>();
        for (JSONObject record : records) {
            JSONObject properties = record.getJSONObject("properties");
            for (String key : new String[]{"mj_device_active_time", "mj_role_create_time", "mj_last_login", "mj_passport"}) {
                if (properties.has(key)) {
                    properties.put(key, "*");
                }
            }
            // A user-property record has a null event, which JSONObject drops from the record.
            // optString then gives "", so such a summary shows two spaces, as in "user_set
            // {...}".
            summaries.add(record.getString("type") + " " + record.optString("event") + " " + properties);
        }
        return summaries;
    }

    /**
     * A null active network makes SDKTools.isNetworkAvailable return false for every later call in
     * the test.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Reads the JSON text kept under role_active_time, which maps each role id to a millisecond
     * day value.
     */
    private static String storedRoles() {
        return (String) XiaoMiSDKUtil.getParam(U8SDK.getInstance().getContext(), "role_active_time", "");
    }

    @Test
    public void initFirstLaunchThenLaterLaunch() throws Exception {
        start("app");
        // Checked before summaries(), because summaries() clears the log that results() reads.
        assertEquals(Arrays.asList("onResult: 1 init success"), results());
        assertEquals(Arrays.asList(
                "user_setOnce  {\"mj_device_active_time\":\"*\"}",
                "track_first mj_device_active {\"mj_log_channel\":\"10\"}"), summaries());
        assertEquals("device_active_time", XiaoMiSDKUtil.getParam(activity, "device_active_time", ""));

        // On the second launch the stored device_active_time marker is present, so only the
        // channel id is set once and no first-launch event or device time follows.
        start("app");
        assertEquals(Arrays.asList("user_setOnce  {\"mj_channel_id\":\"10\"}"), summaries());
    }

    @Test
    public void initWithoutAppIdSendsNoAnalytics() throws Exception {
        XMUser user = start(null);
        user.login();
        user.submitExtraData(new UserExtraData(3, "s1", "S1", "1001", "Hero"));
        assertEquals("onResult: 1 init success", results().get(0));
        assertEquals(0, records().size());
    }

    @Test
    public void loginAndSwitchLoginSucceed() throws Exception {
        XMUser user = start("app");
        // Discards the init records so that only the two login events remain.
        records();
        user.login();
        user.switchLogin();
        List<String> results = results();
        assertEquals(2, results.size());
        // The second result is the switchLogin answer. Its JSON follows the prefix.
        JSONObject login = new JSONObject(results.get(1).substring("onLoginResult: ".length()));
        assertEquals("322", login.getString("newVersion"));
        // The stub host takes its user id from the sid of the last login result.
        assertEquals(login.getString("sid"), U8SDK.getInstance().getSDKUserID());
        assertTrue(login.getString("token").length() > 0);
        assertEquals(Arrays.asList(
                "track mj_login_account {\"mj_log_channel\":\"10\"}",
                "track mj_login_account {\"mj_log_channel\":\"10\"}"), summaries());
    }

    @Test
    public void loginFailsOnOtherCodeAndOffline() throws Exception {
        XMUser user = start("app");
        // Any code other than LOGIN_OK must be reported as a failure carrying that code.
        MiCommplatform.loginCode = -102;
        user.login();
        goOffline();
        user.login();
        assertEquals(Arrays.asList("onResult: 1 init success", "onResult: 5 login failed.code:-102",
                "onResult: 0 The network now is unavailable"), results());
        // Only one platform login was logged, which shows that the offline login stopped at the
        // network check before reaching the platform.
        assertEquals(1, ShadowLog.getLogsForTag(MiCommplatform.TAG).stream().filter(i -> i.msg.startsWith("login")).count());
    }

    @Test
    public void exitConfirmedEndsTheGameWithStatusZero() {
        XMUser user = start("app");
        SecurityManager previous = System.getSecurityManager();
        // Grants every permission but turns System.exit into a SecurityException that carries the
        // status, so the test can see exit(0) without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            user.exit();
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests and the runner can exit normally.
            System.setSecurityManager(previous);
        }
        // The confirmed exit must also finish the activity before calling exit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitOtherCodeKeepsTheGame() {
        XMUser user = start("app");
        // 10002 differs from EXIT_CONFIRMED (10001), so the game must keep running.
        MiCommplatform.exitCode = 10002;
        user.exit();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void roleCreatedAndLevelUp() throws Exception {
        XMUser user = start("app");
        user.login();
        // Drops the init and login records so that the list starts with the role reports.
        records();
        user.submitExtraData(new UserExtraData(2, "s1", "Server 1", "1001", "Hero"));
        user.submitExtraData(new UserExtraData(13, "s1", "Server 1", "1001", "Hero"));
        user.submitExtraData(new UserExtraData(4, "s1", "Server 1", "1001", "Hero"));
        List<JSONObject> records = records();
        // The account id is the server id and the role id joined by an underscore, here s1 and
        // 1001.
        assertEquals("s1_1001", records.get(0).getString("account_id"));
        // Three reports give four records, so one report adds none.
        assertEquals(Arrays.asList(
                "user_set  {\"mj_role_name\":\"Hero\",\"mj_device_active_time\":\"*\",\"mj_role_create_time\":\"*\"}",
                "user_setOnce  {\"mj_role_id\":\"1001\",\"mj_passport\":\"*\",\"mj_rolename\":\"Hero\",\"mj_server_id\":\"s1\",\"mj_location\":\"Server 1\",\"mj_channel_id\":\"10\"}",
                "track mj_create_role {\"mj_log_channel\":\"10\"}",
                "user_setOnce  {\"mj_role_name\":\"Hero\"}"), summaries(records));
    }

    @Test
    public void roleLoginCountsOneActiveDayPerRoleAndDay() throws Exception {
        // A zone whose date now differs from the UTC date, so the day start must follow the local date.
        TimeZone.setDefault(TimeZone.getTimeZone(System.currentTimeMillis() % DAY >= DAY / 2 ? "Etc/GMT-14" : "Etc/GMT+12"));
        // As a worked case, at 18:00 UTC the zone is UTC+14, where it is already 08:00 the next
        // day. At 06:00 UTC it is UTC-12, where it is 18:00 the previous day.
        XMUser user = start("app");
        records();
        UserExtraData hero = new UserExtraData(3, "s1", "Server 1", "1001", "Hero");
        List<String> counted = Arrays.asList(
                "track mj_login_role {\"mj_log_channel\":\"10\"}",
                "user_add  {\"mj_activedays\":1}",
                "user_set  {\"mj_last_login\":\"*\"}",
                "user_add  {\"mj_total_login_num\":1}");
        // The same role logging in again on the same day repeats everything except the active-day
        // increment.
        List<String> notCounted = Arrays.asList(counted.get(0), counted.get(2), counted.get(3));

        user.submitExtraData(hero);
        assertEquals(counted, summaries());
        // The stored value for a role must fall within the last 24 hours.
        long today = new JSONObject(storedRoles()).getLong("1001");
        long since = System.currentTimeMillis() - today;
        assertTrue(since >= 0 && since < DAY);

        user.submitExtraData(hero);
        assertEquals(notCounted, summaries());

        // A different role counts its own active day, and it is stored with the same day value.
        user.submitExtraData(new UserExtraData(3, "s2", "Server 2", "2002", "Mage"));
        assertEquals(counted, summaries());
        assertEquals(today, new JSONObject(storedRoles()).getLong("2002"));

        // Moving 1001's stored value back one day makes its next login count as a new day again,
        // and the stored value returns to today's.
        XiaoMiSDKUtil.setParam(activity, "role_active_time",
                new JSONObject(storedRoles()).put("1001", System.currentTimeMillis() - DAY).toString());
        user.submitExtraData(hero);
        assertEquals(counted, summaries());
        assertEquals(today, new JSONObject(storedRoles()).getLong("1001"));
    }

    @Test
    public void payMapsEachAnswer() {
        start("app");
        PayParams params = new PayParams();
        params.setOrderID("o1");
        params.setPrice(6.99);
        params.setExtension("ext");
        // 0, -12 and -18006 are answered as results 10, 33 and 35. UNPAID (-1) is answered as pay
        // failed, with the code in the message.
        int[] codes = {0, -12, -18006, MiCommplatform.UNPAID};
        for (int code : codes) {
            MiCommplatform.payCode = code;
            XMSDK.getInstance().pay(params);
        }
        // The platform order is expected to carry the order id as both order and user info. It
        // also carries the price cut to whole units (6.99 gives 6) and a role level of 0, since
        // the level is never set here.
        String order = ShadowLog.getLogsForTag(MiCommplatform.TAG).get(1).msg;
        assertTrue(order, order.startsWith("pay order=o1 userInfo=o1 amount=6 extras:") && order.contains(" lv=0 "));
        // Offline, pay must answer result 0 without reaching the platform, unlike login, which
        // answers with a different message.
        goOffline();
        XMSDK.getInstance().pay(params);
        assertEquals(Arrays.asList("onResult: 1 init success", "onResult: 10 ext", "onResult: 33 ext",
                "onResult: 35 ext", "onResult: 11 pay failed. code:-1", "onResult: 0 网络异常"), results());
    }

    @Test
    public void supportsItsFourMethodsOnly() {
        XMUser user = start("app");
        for (String name : new String[]{"login", "switchLogin", "exit", "submitExtraData"}) {
            assertTrue(name, user.isSupportMethod(name));
        }
        // Pay is served by XMSDK, not by the user adapter, so the adapter must not claim it.
        assertFalse(user.isSupportMethod("pay"));
    }

    @Test
    public void proxyApplicationHooksDoNothing() throws Exception {
        // start() is never called here, so the hooks run without the host's init, and neither a
        // result nor a record may appear.
        MiProxyApplication application = new MiProxyApplication();
        application.onProxyAttachBaseContext(activity);
        application.onProxyCreate();
        application.onProxyConfigurationChanged(activity.getResources().getConfiguration());
        application.onProxyTerminate();
        assertEquals(0, results().size());
        assertEquals(0, records().size());
    }

    @Test
    public void submitTAUserInfoRoutesEachType() throws Exception {
        start("app");
        records();
        XMSDK sdk = XMSDK.getInstance();
        // Type 4 makes no record of its own. Its properties become super properties, so p:4
        // appears on the later "after" event. On "e" it is overridden by p:0, because the stub
        // merges event properties after super properties.
        sdk.submitTAUserInfo(4, "", new JSONObject().put("p", 4));
        sdk.submitTAUserInfo(0, "e", new JSONObject().put("p", 0));
        sdk.submitTAUserInfo(1, "", new JSONObject().put("p", 1));
        sdk.submitTAUserInfo(2, "", new JSONObject().put("p", 2));
        sdk.submitTAUserInfo(3, "", new JSONObject().put("p", 3));
        // Type 5 must produce no record at all.
        sdk.submitTAUserInfo(5, "", new JSONObject().put("p", 5));
        sdk.submitTAUserInfo(0, "after", new JSONObject());
        assertEquals(Arrays.asList(
                "track e {\"mj_log_channel\":\"10\",\"p\":0}",
                "user_set  {\"p\":1}",
                "user_setOnce  {\"p\":2}",
                "user_add  {\"p\":3}",
                "track after {\"mj_log_channel\":\"10\",\"p\":4}"), summaries());
    }
}
