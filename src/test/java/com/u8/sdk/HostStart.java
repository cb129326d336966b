/*
 * The start: does the host's part for this channel plug-in under Robolectric, as the framework
 * host would, and logs every result. It is run by the README's start command in a JVM of its own
 * (exit ends the process), so its name keeps surefire from taking it for a test. Analytics
 * records are posted to a small receiver on this machine, which prints what it gets.
 */
package com.u8.sdk;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HostStart {

    @Test
    public void run() throws Exception {
        HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/", exchange -> {
            System.out.println("receiver got: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        receiver.start();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("MK_TA_APP_ID", "start-app");
        params.put("MK_TA_SERVER_URL", "http://127.0.0.1:" + receiver.getAddress().getPort() + "/sync");
        params.put("CHANNEL", "10");
        U8SDK.getInstance().init(activity, new SDKParams(params));

        MiProxyApplication application = new MiProxyApplication();
        application.onProxyAttachBaseContext(activity);
        application.onProxyCreate();
        application.onProxyConfigurationChanged(activity.getResources().getConfiguration());
        application.onProxyTerminate();

        XMUser user = new XMUser(activity);
        user.login();
        user.submitExtraData(new UserExtraData(2, "s1", "Server 1", "1001", "Hero"));
        user.submitExtraData(new UserExtraData(3, "s1", "Server 1", "1001", "Hero"));
        user.submitExtraData(new UserExtraData(3, "s2", "Server 2", "2002", "Mage"));
        user.submitExtraData(new UserExtraData(13, "s1", "Server 1", "1001", "Hero"));

        PayParams pay = new PayParams();
        pay.setOrderID("order-1");
        pay.setPrice(6.99);
        pay.setCoinNum(120);
        pay.setVip("3");
        pay.setRoleLevel(25);
        pay.setRoleId("1001");
        pay.setRoleName("Hero");
        pay.setServerName("Server 1");
        pay.setExtension("ext-1");
        XMSDK.getInstance().pay(pay);

        user.exit();
    }
}
