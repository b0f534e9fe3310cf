/*
 * Supplies a no-op HceCallback: step changes and ready decisions are ignored, and decide hands
 * back no decision.
 */
package fr.welvivik.sdk.transaction.event;

import android.content.Context;

import app.hce.HceCallback;
import fr.welvivik.sdk.authentication.CardInfo;
import fr.welvivik.sdk.transaction.TransactionDecision;

import java.util.Date;
import java.util.Map;

public class DefaultHceCallback extends HceCallback {
    @Override
    public void onStepChanged(Context context, HceTransactionStep newStep) {
    }

    @Override
    public void onDecisionsReady(Context context, Map<String, HceTransaction> transactions) {
    }

    @Override
    public TransactionDecision decide(Context context, CardInfo card, Date date, HceTransaction transaction) {
        // Returns null, so callers receive no TransactionDecision and must handle a null result.
        return null;
    }
}
