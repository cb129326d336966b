/*
 * Small working replacement for the TDAnalytics SDK, which no registry here serves. Before init
 * every call is ignored. After it, each event or user-property call becomes one JSON record (type,
 * event, account_id, time, properties, with the super properties merged into events), logged
 * under the tag "TDAnalytics" and POSTed on a background thread to the configured server URL,
 * when one is set; a failed post is logged and dropped.
 */
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TDAnalytics {
    public static final String TAG = "TDAnalytics";

    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TDAnalytics-sender");
        t.setDaemon(true);
        return t;
    });

    private static TDConfig config;
    private static JSONObject superProperties = new JSONObject();
    private static String accountId;

    public static void init(TDConfig tdConfig) {
        config = tdConfig;
        superProperties = new JSONObject();
        accountId = null;
        Log.i(TAG, "init appId=" + tdConfig.appId + " serverUrl=" + tdConfig.serverUrl);
    }

    /** Time calibration is not done: this replacement contacts no time server. */
    public static void calibrateTimeWithNtp(String host) {
    }

    /** Nothing is tracked automatically: this replacement sees no app lifecycle. */
    public static void enableAutoTrack(int types) {
    }

    public static void setSuperProperties(JSONObject properties) {
        if (config != null) {
            merge(superProperties, properties);
        }
    }

    public static void login(String id) {
        if (config != null) {
            accountId = id;
        }
    }

    public static void track(String eventName, JSONObject properties) {
        event("track", eventName, properties);
    }

    public static void track(TDFirstEvent event) {
        event("track_first", event.eventName, event.properties);
    }

    public static void userSet(JSONObject properties) {
        record("user_set", null, properties);
    }

    public static void userSetOnce(JSONObject properties) {
        record("user_setOnce", null, properties);
    }

    public static void userAdd(JSONObject properties) {
        record("user_add", null, properties);
    }

    private static void event(String type, String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        merge(merged, superProperties);
        merge(merged, properties);
        record(type, eventName, merged);
    }

    private static void merge(JSONObject into, JSONObject from) {
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, from.get(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "merge failed", e);
        }
    }

    private static void record(String type, String eventName, JSONObject properties) {
        if (config == null) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("event", eventName);
            record.put("account_id", accountId);
            record.put("time", System.currentTimeMillis());
            record.put("properties", properties);
        } catch (JSONException e) {
            Log.e(TAG, "record failed", e);
            return;
        }
        String body = record.toString();
        Log.i(TAG, body);
        String serverUrl = config.serverUrl;
        if (serverUrl != null && serverUrl.length() > 0) {
            sender.execute(() -> post(serverUrl, body));
        }
    }

    private static void post(String serverUrl, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                Log.w(TAG, "post answered " + code + ", record dropped");
            }
        } catch (Exception e) {
            Log.w(TAG, "post failed, record dropped: " + e);
        }
    }
}
