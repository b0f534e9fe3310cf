/*
 * Adds JSON Content-Type and Accept headers to each request. For the current-account transactions
 * request, it then stores the response's data-header value in the session store as the checked
 * auth token.
 */
package app.network.interceptors;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import app.login.SessionStore;

public class JsonHeadersInterceptor implements Interceptor {

    public JsonHeadersInterceptor() {
    }

    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url();

        Request.Builder requestBuilder = originalRequest.newBuilder()
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Accept", "application/json")
                .url(originalRequest.url());

        Response response = chain.proceed(requestBuilder.build());

        // An absent data-header stores the empty string rather than keeping the earlier value.
        if (originalHttpUrl.url().toString().contains("current-account/transactions?numItemsPerPage=")) {
            SessionStore.getInstance().setAuthTokenChecked(response.header("data-header", ""));
        }
        return response;
    }
}
