package com.soltefen.mobile.diagnostics;

import android.graphics.Point;
import android.graphics.Rect;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * org.json helpers that never throw: a failed put is logged, a missing read gives the default.
 */
public class JsonUtils {
    public static final Logger LOG = LogFactory.getLogger(JsonUtils.class);

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LOG.log('w', "can't put %s", e, key);
        }
    }

    public static String getString(JSONObject json, String key) {
        return json.optString(key, null);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key, false);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public static long getLong(JSONObject json, String key) {
        return json.optLong(key, 0L);
    }

    public static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject toJson(Point point) {
        return toJson(point, 0, 0);
    }

    public static JSONObject toJson(Point point, int offsetX, int offsetY) {
        JSONObject json = new JSONObject();
        put(json, "x", point.x + offsetX);
        put(json, "y", point.y + offsetY);
        return json;
    }

    public static JSONObject pointToJson(Point point) {
        return toJson(point);
    }

    public static JSONObject rectToJson(Rect rect) {
        JSONObject json = new JSONObject();
        put(json, "left", rect.left);
        put(json, "top", rect.top);
        put(json, "width", rect.width());
        put(json, "height", rect.height());
        return json;
    }

    /**
     * A map as JSON, with each key renamed through keyNames when it is there, and the ignored
     * keys left out (at every level).
     */
    @SuppressWarnings("unchecked")
    public static String toJson(Map<String, Object> map, Map<String, String> keyNames, Collection<String> ignoredKeys) {
        return toJsonObject(map, keyNames, ignoredKeys).toString();
    }

    @SuppressWarnings("unchecked")
    private static JSONObject toJsonObject(Map<String, Object> map, Map<String, String> keyNames, Collection<String> ignoredKeys) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (ignoredKeys != null && ignoredKeys.contains(entry.getKey())) {
                continue;
            }
            String key = keyNames != null && keyNames.containsKey(entry.getKey()) ? keyNames.get(entry.getKey()) : entry.getKey();
            Object value = entry.getValue();
            put(json, key, value instanceof Map ? toJsonObject((Map<String, Object>) value, keyNames, ignoredKeys) : wrap(value));
        }
        return json;
    }

    private static Object wrap(Object value) {
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(wrap(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    /** Parses JSON text into Maps, Lists and plain values. */
    public static Object parseJson(String text) throws JSONException {
        return toJava(new JSONTokener(text).nextValue());
    }

    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.opt(key)));
        }
        return map;
    }

    private static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** Drops null values and null list items from a parsed configuration, at every level. */
    @SuppressWarnings("unchecked")
    public static void sanitize(Map<String, Object> map) {
        Iterator<Map.Entry<String, Object>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Object value = entries.next().getValue();
            if (value == null) {
                entries.remove();
            } else if (value instanceof Map) {
                sanitize((Map<String, Object>) value);
            } else if (value instanceof Collection) {
                ((Collection<Object>) value).removeAll(java.util.Collections.singleton(null));
            }
        }
    }
}
