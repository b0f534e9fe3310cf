package com.soltefen.mobile.httpcapture;

/**
 * A captured HTTP exchange as it is published on the event sink (attribute "rawhttp").
 */
public class ExplorerData {
    public final String url;
    public final String method;
    public final int statusCode;
    public final HttpMessage request;
    public final HttpMessage response;
    public final long duration;
    public final long startTime;

    public ExplorerData(String url, String method, int statusCode, HttpMessage request, HttpMessage response, long duration, long startTime) {
        this.url = url;
        this.method = method;
        this.statusCode = statusCode;
        this.request = request;
        this.response = response;
        this.duration = duration;
        this.startTime = startTime;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public HttpMessage getRequest() {
        return request;
    }

    public HttpMessage getResponse() {
        return response;
    }

    public long getDuration() {
        return duration;
    }

    /** The response body as captured (null when there was none). */
    public byte[] getPayload() {
        return response != null ? response.getPayload() : null;
    }

    /** The kind of body, which picks the explorer that reads it: "json" or "raw". */
    public String getId() {
        if (response != null && response.getHeaders() != null) {
            for (java.util.Map.Entry<String, java.util.List<String>> header : response.getHeaders().entrySet()) {
                if ("Content-Type".equalsIgnoreCase(header.getKey()) && String.valueOf(header.getValue()).contains("json")) {
                    return "json";
                }
            }
        }
        return "raw";
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return method + " " + url + " -> " + statusCode + " (" + duration + " ms)";
    }
}
