package com.soltefen.mobile.httpcapture;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import v2.c0;
import v2.s;

/**
 * Adapts a v2 response to HttpEvent, with times passed in by the caller.
 */
public class ResponseSnapshot implements HttpEvent {

    /**
     * Despite its name this holds the request start time, which getRequestStartTime returns.
     */
    public final long duration;
    public final long completionTime;
    public final c0 response;

    public ResponseSnapshot(c0 response, long duration, long completionTime) {
        this.response = response;
        this.duration = duration;
        this.completionTime = completionTime;

    }

    @Override
    public URL getUrl() {
        return response.Z0().k().G();
    }

    /**
     * A null header set gives an empty map; each name maps to all its values.
     */
    public Map<String,List<String>> toHeaderMap(s headers){
        HashMap<String, List<String>> headerMap = new HashMap<String, List<String>>();
        if(headers != null){
            Set<String> strings = headers.f();
            for (String key : strings) {
                headerMap.put(key, headers.l(key));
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
        return toHeaderMap(response.J());
    }

    @Override
    public Map<String, List<String>> getRequestHeaders() {
        return toHeaderMap(response.Z0().e());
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
        return response.t();
    }

    @Override
    public String getRequestMethod() {
        return response.Z0().g();
    }

}
