/*
 * Read-only view of one HTTP exchange (URL, method, status, request and response headers, captured
 * request body, start and end times) that the filter and the reporter read.
 */
package com.soltefen.mobile.httpcapture;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public interface HttpEvent {

    String HOST_HEADER = "Host";

    URL getUrl();

    long getRequestStartTime();

    Map<String, List<String>> getResponseHeaders();

    Map<String, List<String>> getRequestHeaders();

    CapturedOutputStream getRequestPayload();

    long getResponseEndTime();

    int getStatusCode() throws IOException;

    String getRequestMethod();

}
