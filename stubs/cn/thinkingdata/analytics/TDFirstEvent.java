/*
 * Stand-in for the TDAnalytics SDK's first event: an event that is meant to count once.
 */
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public class TDFirstEvent {
    final String eventName;
    final JSONObject properties;

    public TDFirstEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }
}
