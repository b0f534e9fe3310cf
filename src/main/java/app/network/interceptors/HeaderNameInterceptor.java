package app.network.interceptors;

import java.io.IOException;

import v2.a0;
import v2.c0;
import v2.u;

public class HeaderNameInterceptor implements u {

    private final String headerName = "";
    private String headerValue = "";

    public HeaderNameInterceptor(String headerValue) {
        this.headerValue = headerValue;
    }

    @Override public c0 intercept(u.a chain) throws IOException {
        a0 originalRequest = chain.t();
        a0.a requestBuilder = originalRequest.h().a(headerName, headerValue);

        return chain.c(requestBuilder.j(originalRequest.k()).b());
    }
}
