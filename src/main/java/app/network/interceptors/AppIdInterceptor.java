package app.network.interceptors;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSession;

import v2.a0;
import v2.c0;
import v2.t;
import v2.u;
import v2.x;

import app.login.SessionStore;

public class AppIdInterceptor implements u {

    private x.b clientBuilder;
    private String baseUrl;
    private final int timeoutSeconds = 20;

    public AppIdInterceptor(String baseUrl) {
        this.clientBuilder = createClientBuilder();
        this.baseUrl = baseUrl;
    }

    public AppIdInterceptor() {
        this.clientBuilder = createClientBuilder();
        this.baseUrl = "https://mobile.service.example/";
    }

    private x.b createClientBuilder() {
        x.b clientBuilder = new x.b();
        clientBuilder.f(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.j(timeoutSeconds, TimeUnit.SECONDS);
        return clientBuilder;
    }

    private boolean verifyHost(String host, SSLSession session){
        return baseUrl.contains(host);
    }

    @Override
    public c0 intercept(u.a chain) throws IOException {
        a0 originalRequest = chain.t();
        t originalHttpUrl = originalRequest.k();
        t.a urlBuilder = originalHttpUrl.p();

        if(!TextUtils.isEmpty(SessionStore.getInstance().getUserId())) {
            urlBuilder.c("appId", SessionStore.getInstance().getUserId());
        }

        t newUrl = urlBuilder.d();

        clientBuilder.h((host, session) -> verifyHost(host, session));
        clientBuilder.f(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.j(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.l(timeoutSeconds, TimeUnit.SECONDS);

        a0.a requestBuilder = originalRequest.h()
                .a("Content-Type", "application/json;charset=UTF-8")
                .a("Accept", "application/json")
                .j(newUrl);

        c0 response = chain.c(requestBuilder.b());
        if (originalHttpUrl.G().toString().contains("current-account/transactions?numItemsPerPage=")) {
            SessionStore.getInstance().setAuthTokenChecked(response.y("data-header",""));
        }
        return response;
    }
}
