package com.soltefen.mobile.httpcapture;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One side (request or response) of a captured HTTP exchange: headers, the copied body (at most
 * the payload limit), the body's full size, whether the copy was cut, and a debug flag.
 */
public class HttpMessage {
    public final Map<String, List<String>> headers;
    public final byte[] payload;
    public final long payloadSize;
    public final boolean truncated;
    public final int debug;

    public HttpMessage(Map<String, List<String>> headers, byte[] payload, long payloadSize, boolean truncated, int debug) {
        this.headers = headers;
        this.payload = payload;
        this.payloadSize = payloadSize;
        this.truncated = truncated;
        this.debug = debug;
    }

    public static HttpMessage empty() {
        return new HttpMessage(Collections.<String, List<String>>emptyMap(), null, 0, false, 0);
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] getBody() {
        return payload;
    }

    public long getPayloadSize() {
        return payloadSize;
    }

    public boolean isTruncated() {
        return truncated;
    }

    public int getDebug() {
        return debug;
    }
}
