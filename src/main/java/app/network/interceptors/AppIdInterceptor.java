/*
 * Adds the session user id as an appId query parameter, plus JSON Content-Type and Accept headers,
 * to each request before sending it on. For the current-account transactions request, the
 * response's data-header value is then stored in the session store as the checked auth token.
 */
package app.network.interceptors;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSession;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import app.login.SessionStore;

public class AppIdInterceptor implements Interceptor {

    private OkHttpClient.Builder clientBuilder;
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

    private OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        return clientBuilder;
    }

    /**
     * A host passes when it occurs anywhere in baseUrl as a substring; the SSL session is not
     * consulted.
     */
    private boolean verifyHost(String host, SSLSession session){
        return baseUrl.contains(host);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url();
        HttpUrl.Builder urlBuilder = originalHttpUrl.newBuilder();

        // TextUtils.isEmpty treats null as empty, so a missing user id leaves the URL unchanged.
        if(!TextUtils.isEmpty(SessionStore.getInstance().getUserId())) {
            urlBuilder.addQueryParameter("appId", SessionStore.getInstance().getUserId());
        }

        HttpUrl newUrl = urlBuilder.build();

        // These settings go onto the interceptor's own builder, so they affect only clients built
        // from it and not the chain that sends this request.
        clientBuilder.hostnameVerifier((host, session) -> verifyHost(host, session));
        clientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        Request.Builder requestBuilder = originalRequest.newBuilder()
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Accept", "application/json")
                .url(newUrl);

        Response response = chain.proceed(requestBuilder.build());
        // Matching uses the original URL text, so numItemsPerPage must be the first query
        // parameter; an absent data-header stores the empty string.
        if (originalHttpUrl.url().toString().contains("current-account/transactions?numItemsPerPage=")) {
            SessionStore.getInstance().setAuthTokenChecked(response.header("data-header",""));
        }
        return response;
    }
}
