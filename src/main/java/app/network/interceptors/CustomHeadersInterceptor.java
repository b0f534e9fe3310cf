package app.network.interceptors;

import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;

import v2.a0;
import v2.c0;
import v2.t;
import v2.u;

import app.login.SessionStore;

public class CustomHeadersInterceptor implements u {

    private ArrayList<Pair<String, String>> headers;

    public CustomHeadersInterceptor(ArrayList<Pair<String, String>> headers) {
        this.headers = headers;
    }

    @Override public c0 intercept(u.a chain) throws IOException {
        a0 originalRequest = chain.t();
        t originalHttpUrl = originalRequest.k().p().d();
        a0.a requestBuilder = originalRequest.h();
        boolean isLogsEnabled = SessionStore.getInstance().isEnabled();

        if(isLogsEnabled) {
            Log.d(SessionStore.namespace, "Custom Headers:\n");
        }

        for (Pair<String, String> pair : headers){
            if(isLogsEnabled) {
                Log.d(SessionStore.namespace, pair.first + ": " +  pair.second);
            }
            requestBuilder.d(pair.first, pair.second);
        }

        requestBuilder.j(originalHttpUrl);

        c0 response = chain.c(requestBuilder.b());

        return response;
    }
}
