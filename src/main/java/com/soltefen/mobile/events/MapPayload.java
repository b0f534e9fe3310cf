/*
 * Turns a map into a JSON object once, at construction, and returns that object on every
 * createJson call.
 */
package com.soltefen.mobile.events;

import java.util.Map;

import org.json.JSONObject;

import com.soltefen.mobile.x.payload.JsonProvider;

public class MapPayload implements JsonProvider {

    public JSONObject json;
    public MapPayload(Map<String,Object> crashReport) {
        json = new JSONObject(crashReport);
    }

    @Override
    public JSONObject createJson() {
        return json;
    }
}
