/*
 * Adds JSON Content-Type and Accept headers to every request, keeps its URL as it was, and passes
 * the request down the chain.
 */
package app.network.interceptors;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class JsonTimeoutInterceptor implements Interceptor {

    /**
     * A builder owned by this interceptor; timeouts set on it reach only clients built from it,
     * not the chain's own call.
     */
    private OkHttpClient.Builder clientBuilder;
    private String baseUrl;
    /**
     * Used as seconds for every timeout set on clientBuilder.
     */
    private final int timeoutSeconds = 20;

    public JsonTimeoutInterceptor() {
        this.clientBuilder = createClientBuilder();
        this.baseUrl = "https://mobile.service.example/";
    }

    private OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        return clientBuilder;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url();
        HttpUrl.Builder urlBuilder = originalHttpUrl.newBuilder();
        // Building from an unmodified builder gives a URL equal to the original.
        HttpUrl newUrl = urlBuilder.build();

        // The write timeout is set only here; the builder is created with connect and read
        // timeouts already set.
        clientBuilder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);

        Request.Builder requestBuilder = originalRequest.newBuilder()
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Accept", "application/json")
                .url(newUrl);

        return chain.proceed(requestBuilder.build());
    }
}
