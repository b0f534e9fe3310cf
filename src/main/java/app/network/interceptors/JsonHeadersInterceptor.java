package app.network.interceptors;

import java.io.IOException;

import v2.a0;
import v2.c0;
import v2.t;
import v2.u;

import app.login.SessionStore;

public class JsonHeadersInterceptor implements u {

    public JsonHeadersInterceptor() {
    }

    @Override public c0 intercept(u.a chain) throws IOException {
        a0 originalRequest = chain.t();
        t originalHttpUrl = originalRequest.k();

        a0.a requestBuilder = originalRequest.h()
                .a("Content-Type", "application/json;charset=UTF-8")
                .a("Accept", "application/json")
                .j(originalRequest.k());

        c0 response = chain.c(requestBuilder.b());

        if (originalHttpUrl.G().toString().contains("current-account/transactions?numItemsPerPage=")) {
            SessionStore.getInstance().setAuthTokenChecked(response.y("data-header", ""));
        }
        return response;
    }
}
