/*
 * Adapts Retrofit callbacks to two outcomes: onData for a usable body and onRestError for
 * everything else. Transport failures, empty bodies and server-flagged errors all become
 * DefaultRestError objects.
 */
package com.valvinia.payments.paymentsapp.network;

import android.util.Log;

import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity;
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError;

import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class NetworkCallback<T extends DefaultRestEntity> implements Callback<T> {

    public abstract void onRestError(DefaultRestError error);

    public abstract void onData(T response);

    /**
     * Success needs a non-null body that does not report itself as an error type, whatever the
     * HTTP status.
     */
    public static boolean isSuccessful(Response<? extends DefaultRestEntity> response) {
        return response != null && response.body() != null && !response.body().isErrorType();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w("DefNetworkClbk", "Network error - Failed to resolve network event : " + ((t != null)?t.getMessage():"unknown"));
        // A connection failure yields codes -1 and -1, severity E and a fixed connectivity
        // message; any other throwable gets a default error.
        if (t instanceof ConnectException){
            onRestError(new DefaultRestError(-1,-1,"אופס...\n" +
                    "יש בעיית תקשורת. בדוק את החיבור לאינטרנט ונסה שנית","E"));
        }
        else {
            onRestError(new DefaultRestError());
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        if (isSuccessful(response)) {
            onData(response.body());
        } else if (response==null){
            onRestError(new DefaultRestError());
        }else if (response.body() == null) {
            // With no body, the second argument is filled from response.code(), used for both codes.
            onRestError(new DefaultRestError(response.code(), response.code(), null,null));
        } else {
            // A body flagged as an error hands over its embedded error object.
            onRestError(response.body().getEmbededError());
        }
    }
}
