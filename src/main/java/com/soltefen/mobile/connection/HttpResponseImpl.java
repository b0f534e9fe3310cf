/*
 * Value object returned by HttpClientImpl. isAccepted treats 200 and any code of 500 or above as
 * accepted, so 503 counts as accepted while 404, 400 and -1 do not.
 */
package com.soltefen.mobile.connection;

public class HttpResponseImpl implements HttpClient.HttpResponse {

    public int code;
    public String message;

    public HttpResponseImpl(int code) {
        this(code, null);
    }

    public HttpResponseImpl(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean isAccepted() {
        return HTTP_OK == code || code >= HTTP_INTERNAL_ERROR;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
