/*
 * Appends an empty _lang query parameter to every request URL and passes the request on. Because
 * the parameter is added rather than replaced, a URL that already has _lang ends up with two.
 */
package app.network.interceptors;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class LanguageInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("_lang","")
                .build();

        Request.Builder requestBuilder = request.newBuilder()
                .url(url);

        return chain.proceed(requestBuilder.build());
    }
}
