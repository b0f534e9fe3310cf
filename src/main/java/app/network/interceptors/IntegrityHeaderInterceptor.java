/*
 * Replays a value pair taken from response headers on later requests that carry an
 * add_integrity_header marker: the data-header value goes into the URL fragment and the
 * integrity-header value into a header of that name. The session store keeps a general pair
 * (account key, profile id) and a pair used only for the transactions request (auth token,
 * language).
 */
package app.network.interceptors;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import app.login.SessionStore;

public class IntegrityHeaderInterceptor implements Interceptor {

    private SessionStore appState;

    public IntegrityHeaderInterceptor() {
        // A new instance clears the general pair, so marked requests go out unchanged until a
        // response refills it.
        this.appState = SessionStore.getInstance();
        this.appState.setProfileId(null);
        this.appState.setAccountKey(null);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url();
        // Only the marker's presence counts, and the marker stays on the request that is sent.
        boolean needHeader = originalRequest.headers().get("add_integrity_header") != null;
        boolean isAccountRequest = originalRequest.url().toString().contains("current-account/transactions?numItemsPerPage=");
        // Marked transactions requests always use the dedicated pair.
        if (needHeader && isAccountRequest) {
            HttpUrl newUrl = originalHttpUrl.newBuilder().fragment(appState.getAuthToken()).build();
            Request.Builder requestBuilder = originalRequest.newBuilder().header("integrity-header", appState.getLanguage());
            return chain.proceed(requestBuilder.url(newUrl).build());
        }
        if (!needHeader || appState.getProfileId() == null || appState.getProfileId().isEmpty()) {
            Response response = chain.proceed(originalRequest);
            String authToken = response.header("data-header", null);
            String language = response.header("integrity-header", null);

            // Both headers must be non-empty. The general pair is overwritten by every such
            // response, transactions responses included.
            if(authToken != null && language != null && !authToken.isEmpty() && !language.isEmpty()){
                if (originalRequest.url().toString().contains("current-account/transactions?numItemsPerPage=")) {
                    appState.setAuthToken(authToken);
                    appState.setLanguage(language);
                }
                appState.setAccountKey(authToken);
                appState.setProfileId(language);
            }
            return response;
        }

        HttpUrl newUrl = originalHttpUrl.newBuilder().fragment(appState.getAccountKey()).build();
        Request.Builder requestBuilder = originalRequest.newBuilder().header("integrity-header", appState.getProfileId());
        return chain.proceed(requestBuilder.url(newUrl).build());
    }
}
