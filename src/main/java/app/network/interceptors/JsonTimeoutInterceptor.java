package app.network.interceptors;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import v2.a0;
import v2.c0;
import v2.t;
import v2.u;
import v2.x;

public class JsonTimeoutInterceptor implements u {

    private x.b clientBuilder;
    private String baseUrl;
    private final int timeoutSeconds = 20;

    public JsonTimeoutInterceptor() {
        this.clientBuilder = createClientBuilder();
        this.baseUrl = "https://mobile.service.example/";
    }

    private x.b createClientBuilder() {
        x.b clientBuilder = new x.b();
        clientBuilder.f(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.j(timeoutSeconds, TimeUnit.SECONDS);
        return clientBuilder;
    }

    @Override
    public c0 intercept(u.a chain) throws IOException {
        a0 originalRequest = chain.t();
        t originalHttpUrl = originalRequest.k();
        t.a urlBuilder = originalHttpUrl.p();
        t newUrl = urlBuilder.d();

        clientBuilder.f(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.j(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.l(timeoutSeconds, TimeUnit.SECONDS);

        a0.a requestBuilder = originalRequest.h()
                .a("Content-Type", "application/json;charset=UTF-8")
                .a("Accept", "application/json")
                .j(newUrl);

        return chain.c(requestBuilder.b());
    }
}
