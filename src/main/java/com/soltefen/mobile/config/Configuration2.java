package com.soltefen.mobile.config;

import android.util.Pair;

import com.soltefen.mobile.lifecycle.SampleFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The SDK's configuration: a tree of maps read from the server or the bundled default, with typed
 * reads that fall back to a default, sections (sub-maps) and a version: 1 for the bound default,
 * 2 for a configuration received from the server.
 */
public class Configuration2 implements Iterable<Pair<String, Object>> {

    public static final int VERSION_DEFAULT = 1;
    public static final int VERSION_REMOTE = 2;
    public static final Collection<Integer> ALL_VERSIONS = Collections.unmodifiableList(Arrays.asList(VERSION_DEFAULT, VERSION_REMOTE));
    public static final Collection<Integer> REMOTE_ONLY = Collections.singletonList(VERSION_REMOTE);

    /* the versions on which each kind of listener is told of a configuration */
    public static final Collection<Integer> DEFAULT_KEYS = ALL_VERSIONS;
    public static final Collection<Integer> SUPPORTED_VERSIONS = ALL_VERSIONS;
    public static final Collection<Integer> SUPPORTED_EVENTS = ALL_VERSIONS;
    public static final Collection<Integer> RESULT_CODES = ALL_VERSIONS;
    public static final Collection<Integer> TRIGGER_IDS = REMOTE_ONLY;
    public static final Collection<Integer> PERFORMANCE_FEATURE_IDS = ALL_VERSIONS;
    public static final Collection<Integer> REFERRER_FEATURE_IDS = ALL_VERSIONS;
    public static final Collection<Integer> REQUIRED_IDS = REMOTE_ONLY;
    public static final Collection<Integer> CLICKMAP_KEYS = ALL_VERSIONS;
    public static final Collection<Integer> EVENT_TYPES = ALL_VERSIONS;
    public static final Collection<Integer> SETTING_KEYS = ALL_VERSIONS;
    public static final Collection<Integer> METRICS_FEATURE_IDS = ALL_VERSIONS;
    public static final Collection<Integer> MASKING_FEATURE_IDS = ALL_VERSIONS;
    public static final Collection<Integer> CONFIG_IDS = ALL_VERSIONS;
    public static final Collection<Integer> THIRD_PARTY_KEYS = ALL_VERSIONS;
    public static final Collection<Integer> REPORTED_TYPES = ALL_VERSIONS;
    public static final Collection<Integer> SENSITIVE_DATA_TRACKED_IDS = ALL_VERSIONS;
    public static final Collection<Integer> CRASH_TRACKED_IDS = ALL_VERSIONS;
    public static final Collection<Integer> DEFAULT_IDS = ALL_VERSIONS;

    public final Map<String, Object> values;
    public final int version;
    public int status;

    public Configuration2(Map<String, Object> values, int version) {
        this.values = values != null ? values : new HashMap<String, Object>();
        this.version = version;
    }

    public Configuration2() {
        this(null, VERSION_DEFAULT);
    }

    /** The configuration as JSON text. */
    @Override
    public String toString() {
        return new org.json.JSONObject(values).toString();
    }

    public int getVersion() {
        return version;
    }

    /** 0 once the server has accepted this session's configuration. */
    public int getStatus() {
        return status;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }

    /** The top-level entries, as (key, value) pairs. */
    @Override
    public Iterator<Pair<String, Object>> iterator() {
        List<Pair<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            entries.add(Pair.create(entry.getKey(), entry.getValue()));
        }
        return entries.iterator();
    }

    /** The top-level values as a map (the configuration's own). */
    public Map<String, Object> getValues() {
        return values;
    }

    public void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    /** A missing or non-map section reads as an empty one. */
    @SuppressWarnings("unchecked")
    public Configuration2 getSection(String key) {
        Object section = values.get(key);
        return new Configuration2(section instanceof Map ? (Map<String, Object>) section : new HashMap<String, Object>(), version);
    }

    public Configuration2 getConfiguration(String key) {
        return getSection(key);
    }

    public Configuration2 getChild(String key) {
        return getSection(key);
    }

    public List<Configuration2> getChildren(String key) {
        return getSectionList(key);
    }

    /** The maps of a list value, each as a section; other items are skipped. */
    @SuppressWarnings("unchecked")
    public List<Configuration2> getSectionList(String key) {
        List<Configuration2> children = new ArrayList<>();
        Object list = values.get(key);
        if (list instanceof Collection) {
            for (Object item : (Collection<Object>) list) {
                if (item instanceof Map) {
                    children.add(new Configuration2((Map<String, Object>) item, version));
                }
            }
        }
        return children;
    }

    /**
     * A value of another type than the default's reads as the default; numbers convert between
     * their kinds (JSON gives Integer, Long or Double).
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        Object value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue instanceof Number && value instanceof Number) {
            Number number = (Number) value;
            if (defaultValue instanceof Integer) return (T) Integer.valueOf(number.intValue());
            if (defaultValue instanceof Long) return (T) Long.valueOf(number.longValue());
            if (defaultValue instanceof Float) return (T) Float.valueOf(number.floatValue());
            if (defaultValue instanceof Double) return (T) Double.valueOf(number.doubleValue());
        }
        if (defaultValue instanceof Collection && value instanceof Collection) {
            return (T) value;
        }
        if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
            return defaultValue;
        }
        return (T) value;
    }

    public <T> T getOrDefault(String key, T defaultValue) {
        return this.<T>getValue(key, defaultValue);
    }

    public <T> T get(String key, T defaultValue) {
        return getValue(key, defaultValue);
    }

    public Object getRawValue(String key) {
        return values.get(key);
    }

    public int size() {
        return values.size();
    }

    public int getInteger(String key, int defaultValue) {
        return this.<Integer>getValue(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return this.<Integer>getValue(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return this.<Float>getValue(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.<Boolean>getValue(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public <T> Collection<T> getCollection(String key, Collection<T> defaultValue) {
        return this.<Collection<T>>getValue(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, List<T> defaultValue) {
        Object value = values.get(key);
        return value instanceof Collection ? new ArrayList<T>((Collection<T>) value) : defaultValue;
    }

    /** A feature is on when its section's "enabled" flag is set, else by the SampleFeature rate. */
    public boolean isEnabled(SampleFeature feature) {
        Object value = values.get(feature.name());
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return feature.getSampleRate() > 0;
    }
}
