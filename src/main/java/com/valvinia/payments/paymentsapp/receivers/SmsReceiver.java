package com.valvinia.payments.paymentsapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.valvinia.payments.paymentsapp.common.StringCallback;

/**
 * Receives the one-time-code SMS that the SMS Retriever API found for the app and hands its text
 * to the callback; a timeout or any other status hands on nothing.
 */
public class SmsReceiver extends BroadcastReceiver {

    private StringCallback callback;

    public void setCallback(StringCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS && callback != null) {
            callback.onValue(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
        }
    }
}
