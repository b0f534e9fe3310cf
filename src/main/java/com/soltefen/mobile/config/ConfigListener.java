package com.soltefen.mobile.config;

import java.util.Collection;

/**
 * Told of each configuration whose version it supports (ConfigurationManager.onConfigChanged).
 */
public interface ConfigListener {
    void onConfig(Configuration2 configuration);

    Collection<Integer> getSupportedVersions();
}
