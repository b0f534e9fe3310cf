/*
 * Turns one captured HTTP exchange into a JSON payload that is built once in the constructor and
 * returned as-is by createJson. The url, method, status code and duration go at the top level. The
 * response, and the request when there is one, are each turned by buildMessageJson into a nested
 * object. That object holds headers, a Base64 payload with its size, a debug value and a
 * truncation marker.
 */
package com.soltefen.mobile.events;

import android.util.Base64;

import com.soltefen.mobile.diagnostics.JsonUtils;
import com.soltefen.mobile.httpcapture.ExplorerData;
import com.soltefen.mobile.httpcapture.HttpMessage;
import com.soltefen.mobile.x.payload.JsonProvider;

import org.json.JSONObject;

public class NetworkEvent implements JsonProvider {
    public static final String URL_KEY = "url";
    public static final String METHOD_KEY = "method";
    public static final String STATUS_CODE_KEY = "statusCode";
    public static final String PAYLOAD_KEY = "payload";
    public static final String PAYLOAD_SIZE_KEY = "payloadSize";
    public static final String DEBUG_KEY = "debug";
    public static final String HEADERS_KEY = "headers";
    public static final String RESPONSE_KEY = "response";
    public static final String REQUEST_KEY = "request";
    public static final String TRUNCATED_AFTER_KEY = "truncatedAfter";
    public static final String DURATION_KEY = "duration";

    public final JSONObject json = new JSONObject();


    public NetworkEvent(ExplorerData data, int debugLevel) {
        JsonUtils.put(json, URL_KEY, data.getUrl());
        JsonUtils.put(json, METHOD_KEY, data.getMethod());
        JsonUtils.put(json, STATUS_CODE_KEY, data.getStatusCode());
        JsonUtils.put(json, DURATION_KEY, data.getDuration());
        JsonUtils.put(json, RESPONSE_KEY, buildMessageJson(data.getResponse(), debugLevel));
        // The request is optional: without one, the request key is omitted entirely, while a
        // response object is written in every case.
        if (data.getRequest() != null) {
            JsonUtils.put(json, REQUEST_KEY, buildMessageJson(data.getRequest(), debugLevel));
        }
    }

    private JSONObject buildMessageJson(HttpMessage data, int debugLevel) {
        JSONObject json = new JSONObject();

        if (data.getHeaders() != null) {
            JsonUtils.put(json, HEADERS_KEY, new JSONObject(data.getHeaders()));
        }
        if (data.getPayload() != null) {
            // NO_WRAP keeps the Base64 text on a single line; payloadSize is taken from the
            // message, not from the length of the byte array.
            JsonUtils.put(json, PAYLOAD_KEY, Base64.encodeToString(data.getPayload(), Base64.NO_WRAP));
            JsonUtils.put(json, PAYLOAD_SIZE_KEY, data.getPayloadSize());
        }

        // A debug value of zero or below is left out.
        if (data.getDebug() > 0) {
            JsonUtils.put(json, DEBUG_KEY, data.getDebug());
        }
        // truncatedAfter records the debugLevel passed to the constructor, not a value read from
        // the message.
        if (data.isTruncated()) {
            JsonUtils.put(json, TRUNCATED_AFTER_KEY, debugLevel);
        }
        return json;
    }

    @Override
    public JSONObject createJson() {
        return json;
    }
}
