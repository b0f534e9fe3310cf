/*
 * Declares one factory method that builds a transaction decision from an Android context, card
 * information, a date and transaction details.
 */
package app.callback;

import android.content.Context;

import java.util.Date;

import app.transaction.TransactionDetails;

public interface PaymentFactory {

    fr.welvivik.sdk.transaction.TransactionDecision create(Context context, fr.welvivik.sdk.authentication.CardInfo cardInfo, Date date, TransactionDetails<?> details);
}
