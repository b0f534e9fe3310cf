/*
 * Wraps a named custom event and its attribute map as JSON, filled once in the constructor.
 */
package com.soltefen.mobile.events;

import java.util.Map;

import org.json.JSONObject;

import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.x.payload.JsonProvider;

public class CustomEvent implements JsonProvider {
    public static final String nameKey = "name";
    public static final String parametersKey = "parameters";
    public final JSONObject json = new JSONObject();

    public CustomEvent(String name, Map<String, Object> attributes) {
        JsonUtils.put(json, nameKey, name);
        // With a null map the parameters key is left out.
        if (attributes != null) {
            JsonUtils.put(json, parametersKey, new JSONObject(attributes));
        }
    }

    @Override
    public JSONObject createJson() {
        return json;
    }
}
