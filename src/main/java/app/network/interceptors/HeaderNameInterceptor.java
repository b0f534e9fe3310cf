/*
 * Adds one header, with the value given at construction, to each request, keeps its URL and passes
 * it on.
 */
package app.network.interceptors;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

public class HeaderNameInterceptor implements Interceptor {

    private final String headerName = "";
    private String headerValue = "";

    public HeaderNameInterceptor(String headerValue) {
        this.headerValue = headerValue;
    }

    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // addHeader appends rather than replaces, so any header of the same name already on the
        // request stays.
        Request.Builder requestBuilder = originalRequest.newBuilder().addHeader(headerName, headerValue);

        return chain.proceed(requestBuilder.url(originalRequest.url()).build());
    }
}
