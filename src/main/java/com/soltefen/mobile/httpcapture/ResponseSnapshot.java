/*
 * Adapts a completed OkHttp Response and its timing values to the HttpEvent view used by the
 * capture code. URL, method, status and headers are read from the response on each call.
 */
package com.soltefen.mobile.httpcapture;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.Headers;

public class ResponseSnapshot implements HttpEvent {

    /**
     * Holds the second constructor argument; sendHttpEvent passes the request start time here, and
     * getRequestStartTime returns it.
     */
    public final long duration;
    public final long completionTime;
    public final Response response;

    public ResponseSnapshot(Response response, long duration, long completionTime) {
        this.response = response;
        this.duration = duration;
        this.completionTime = completionTime;

    }

    @Override
    public URL getUrl() {
        return response.request().url().url();
    }

    /**
     * Maps each header name to all of its values. A null Headers gives an empty map, and each call
     * returns a new map that callers may add keys to.
     */
    public Map<String,List<String>> toHeaderMap(Headers headers){
        HashMap<String, List<String>> headerMap = new HashMap<String, List<String>>();
        if(headers != null){
            Set<String> strings = headers.names();
            for (String key : strings) {
                headerMap.put(key, headers.values(key));
            }
        }
        return headerMap;
    }


    @Override
    public long getRequestStartTime() {
        return duration;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return toHeaderMap(response.headers());
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        return toHeaderMap(response.request().headers());
    }

    @Override
    public CapturedOutputStream getRequestPayload() {
        // a response has no sent payload holder
        return null;
    }

    @Override
    public long getResponseEndTime() {
        return completionTime;
    }

    @Override
    public int getStatusCode() throws IOException {
        return response.code();
    }

    @Override
    public String getRequestMethod() {
        return response.request().method();
    }

}
