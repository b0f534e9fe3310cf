package sdk.insert.io.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import sdk.insert.io.network.interfaces.RetrofitProvider;

/**
 * Adds the SDK's common headers to every request that goes out on the network.
 */
public final class CommonHeadersInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        RetrofitProvider.addCommonHeaders(builder);
        return chain.proceed(builder.build());
    }
}
