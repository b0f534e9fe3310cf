package com.soltefen.mobile.diagnostics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * A JSON object that starts with an event's own attributes (top level), its ids ("ids") and its
 * tags ("tags"); the empty ones are left out.
 */
public class JsonBuilder extends JSONObject {

    public JsonBuilder(Map<String, Object> attributes, Map<String, String> ids, Collection<String> tags) {
        super(attributes);
        if (ids != null && !ids.isEmpty()) {
            JsonUtils.put(this, "ids", new JSONObject(ids));
        }
        if (tags != null && !tags.isEmpty()) {
            JsonUtils.put(this, "tags", new JSONArray(tags));
        }
    }
}
