package com.soltefen.mobile.transmit;

import java.util.HashMap;
import java.util.Map;

/**
 * The options the SDK was started with (report URL "url", "appid", "applicationConfigUrl",
 * "isInternalConfig", "sdkType"), by name.
 */
public class ConfigStore2 {
    public final Map<String, Object> options = new HashMap<>();

    public ConfigStore2 put(String name, Object value) {
        options.put(name, value);
        return this;
    }

    public Object get(String name) {
        return options.get(name);
    }

    public Object getOrDefault(String name, Object defaultValue) {
        Object value = options.get(name);
        return value != null ? value : defaultValue;
    }
}
