/*
 * Stand-in for the game-SDK framework's SDKParams: the key/values that the host gives the plug-in.
 */
package com.u8.sdk;

import java.util.Map;

public class SDKParams {
    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }
}
