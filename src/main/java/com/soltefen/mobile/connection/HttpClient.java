/*
 * Declares the HTTP operations the SDK uses: GET with headers, POST with string or byte data, a
 * reachability check and a JSON post. It also holds the header names and content types that
 * callers share. Responses come back as HttpResponse codes and messages, and the cookies to send
 * are supplied on each call through a CookieProvider.
 */
package com.soltefen.mobile.connection;

import java.util.Map;

/**
 * Abstracts the http communication of the sdk.
 */
public interface HttpClient {

    String HEADER_CHALLENGE = "X-Glassbox-Challenge";
    String HEADER_CLIENT_KEY = "X-Glassbox-Client-Key";
    String HEADER_CORRELATION_UUID = "X-Glassbox-Correlation-UUID";
    String HEADER_REFERRER_COOKIE = "X-Referrer-Cookie";

    String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";
    String CONTENT_TYPE_IMAGE_JPEG = "image/jpeg";
    String CONTENT_TYPE_JSON = "application/json;charset=utf-8";

    HttpResponse get(String url, CookieProvider cookieProvider, Map<String, String> headers);

    HttpResponse post(String path, Object data, Map<String, String> headers, CookieProvider cookieProvider);

    boolean isReachable(String url, CookieProvider cookieProvider);

    boolean postJson(String basePath, String data, CookieProvider cookieProvider);

    interface HttpResponse {
        int HTTP_OK = 200;
        int HTTP_NOT_FOUND = 404;
        int HTTP_BAD_REQUEST = 400;
        int HTTP_INTERNAL_ERROR = 500;
        /**
         * Used when no status code was received, for example when the connection could not be
         * opened or timed out.
         */
        int NO_RESPONSE_CODE = -1;

        boolean isAccepted();

        int getCode();

        String getMessage();
    }

    interface CookieProvider {
        String getReferrerCookie();

        String getCookie();
    }
}
