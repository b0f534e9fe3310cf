package com.soltefen.mobile.transmit;

/**
 * The collector's URLs: configuration, key, and the event and batch reports of a session.
 */
public interface UrlBuilder {
    String configUrl(String serverUrl, String appName);

    String eventUrl(String serverUrl, String appId, String sessionId, int batchId, boolean useSuffix);

    String batchUrl(String serverUrl, String appId, String sessionId, boolean useSuffix);

    String keyUrl(String serverUrl, String appName);

    String jsonEventUrl(String serverUrl, String appId, String sessionId, int batchId, boolean useSuffix);
}
