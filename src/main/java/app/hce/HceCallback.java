package app.hce;

import android.content.Context;
import fr.welvivik.sdk.authentication.CardInfo;
import fr.welvivik.sdk.transaction.TransactionDecision;
import fr.welvivik.sdk.transaction.event.HceTransaction;
import fr.welvivik.sdk.transaction.event.HceTransactionStep;
import java.util.Date;
import java.util.Map;

/** Receives a tap payment's steps and decides it. */
public abstract class HceCallback {
    public abstract void onStepChanged(Context context, HceTransactionStep newStep);
    public abstract void onDecisionsReady(Context context, Map<String, HceTransaction> transactions);
    public abstract TransactionDecision decide(Context context, CardInfo card, Date date, HceTransaction transaction);
}
