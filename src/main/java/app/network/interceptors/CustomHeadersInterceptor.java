/*
 * Sets each header from a fixed list of name-value pairs on every request, logging the pairs under
 * the session store's namespace when its logging flag is on.
 */
package app.network.interceptors;

import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import app.login.SessionStore;

public class CustomHeadersInterceptor implements Interceptor {

    /**
     * Applied in list order; the field holds the caller's list itself, so later changes to it show
     * up in later requests.
     */
    private ArrayList<Pair<String, String>> headers;

    public CustomHeadersInterceptor(ArrayList<Pair<String, String>> headers) {
        this.headers = headers;
    }

    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalHttpUrl = originalRequest.url().newBuilder().build();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        boolean isLogsEnabled = SessionStore.getInstance().isEnabled();

        if(isLogsEnabled) {
            Log.d(SessionStore.namespace, "Custom Headers:\n");
        }

        for (Pair<String, String> pair : headers){
            if(isLogsEnabled) {
                Log.d(SessionStore.namespace, pair.first + ": " +  pair.second);
            }
            // header() replaces any earlier value with that name, so when a name appears twice in
            // the list the last pair wins.
            requestBuilder.header(pair.first, pair.second);
        }

        requestBuilder.url(originalHttpUrl);

        return chain.proceed(requestBuilder.build());
    }
}
