package app.network.interceptors;

import java.io.IOException;

import v2.a0;
import v2.c0;
import v2.t;
import v2.u;

import app.login.SessionStore;

public class IntegrityHeaderInterceptor implements u {

    private SessionStore appState;

    public IntegrityHeaderInterceptor() {
        this.appState = SessionStore.getInstance();
        this.appState.setProfileId(null);
        this.appState.setAccountKey(null);
    }

    @Override
    public c0 intercept(u.a chain) throws IOException {
        a0 originalRequest = chain.t();
        v2.t originalHttpUrl = originalRequest.k();
        boolean needHeader = originalRequest.e().c("add_integrity_header") != null;
        boolean isAccountRequest = originalRequest.k().toString().contains("current-account/transactions?numItemsPerPage=");
        if (needHeader && isAccountRequest) {
            t newUrl = originalHttpUrl.p().b(appState.getAuthToken()).d();
            a0.a requestBuilder = originalRequest.h().d("integrity-header", appState.getLanguage());
            return chain.c(requestBuilder.j(newUrl).b());
        }
        if (!needHeader || appState.getProfileId() == null || appState.getProfileId().isEmpty()) {
            c0 response = chain.c(originalRequest);
            String authToken = response.y("data-header", null);
            String language = response.y("integrity-header", null);

            if(authToken != null && language != null && !authToken.isEmpty() && !language.isEmpty()){
                if (originalRequest.k().toString().contains("current-account/transactions?numItemsPerPage=")) {
                    appState.setAuthToken(authToken);
                    appState.setLanguage(language);
                }
                appState.setAccountKey(authToken);
                appState.setProfileId(language);
            }
            return response;
        }

        t newUrl = originalHttpUrl.p().b(appState.getAccountKey()).d();
        a0.a requestBuilder = originalRequest.h().d("integrity-header", appState.getProfileId());
        return chain.c(requestBuilder.j(newUrl).b());
    }
}
