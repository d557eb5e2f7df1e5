/*
 * Stand-in for the umeng analytics session property store that DefconPolicy reads (not served).
 */
package com.umeng.stats;

import org.json.JSONObject;

public class PropertyStore {

    private static final PropertyStore INSTANCE = new PropertyStore();

    private final JSONObject sessionProperties = new JSONObject();

    public static PropertyStore getInstance() {
        return INSTANCE;
    }

    public JSONObject getSessionProperties() {
        return sessionProperties;
    }
}
