/*
 * Adds an accountId query parameter, built from the session store's nonce with spaces replaced by
 * hyphens, to each request before sending it on.
 */
package app.network.interceptors;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import app.login.SessionStore;

public class AccountIdInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        SessionStore appState = SessionStore.getInstance();
        Request request =  chain.request();
        // A nonce "a b" becomes accountId=a-b; the parameter is appended, so an accountId already
        // in the URL stays as well.
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("accountId", appState.getSessionNonce().replace(" ", "-"))
                .build();
        Request.Builder requestBuilder = request.newBuilder().url(url);

        return chain.proceed(requestBuilder.build());
    }
}
