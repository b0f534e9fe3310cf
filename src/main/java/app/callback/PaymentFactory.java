package app.callback;

import android.content.Context;

import java.util.Date;

import app.transaction.TransactionDetails;

public interface PaymentFactory {

    fr.welvivik.sdk.a0.b create(Context appContainer, fr.welvivik.sdk.u.c cardInfo, Date primaryAccountNumber, TransactionDetails<?> context);
}
