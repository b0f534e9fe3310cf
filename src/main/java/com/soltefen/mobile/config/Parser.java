package com.soltefen.mobile.config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads a device filter from its JSON form, text or parsed.
 */
public interface Parser {
    DeviceFilter parse(String json) throws JSONException;

    DeviceFilter parse(Map<String, Object> rawData);

    DeviceFilter parse(JSONObject rawData) throws JSONException;
}
