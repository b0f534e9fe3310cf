package com.soltefen.mobile.config;

import java.util.Map;

/**
 * A configuration read from a parsed JSON map at a given version.
 */
public class MapConfiguration extends Configuration2 {
    public MapConfiguration(Map<String, Object> values, int version) {
        super(values, version);
    }
}
