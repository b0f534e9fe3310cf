package fr.welvivik.sdk.transaction.event;

import android.content.Context;

import fr.welvivik.sdk.SdkError;
import fr.welvivik.sdk.authentication.CardInfo;
import fr.welvivik.sdk.transaction.TransactionDecision;

import java.util.Date;
import java.util.List;

/**
 * Allows a class to receive smart card transaction events.
 */
public interface TransactionListener {

    /**
     * Triggered when the cards selected for the transaction are known.
     *
     * @param context The application context.
     * @param selectedCards The cards that will be used for transaction.
     * @param transaction The transaction.
     */
    void onCardsSelected(Context context, List<CardInfo> selectedCards, HceTransaction transaction);
    /**
     * Triggered when a decision has been made for the transaction.
     *
     * @param context The application context.
     * @param transaction The transaction.
     */
    void onDecision(Context context, HceTransaction transaction);
    /**
     * Triggered when the transaction has been aborted.
     *
     * @param context The application context.
     * @param reason The reason for which the transaction has been aborted.
     * @param transaction The transaction.
     */
    void onAborted(Context context, TransactionAbortReason reason, HceTransaction transaction);
    /**
     * Triggered when the transaction has failed.
     *
     * @param context The application context.
     * @param reason The reason for which the transaction has failed.
     * @param error Technical error information.
     * @param transaction The transaction.
     */
    void onFailed(Context context, TransactionFailureReason reason, SdkError error, HceTransaction transaction);

    /**
     * Triggered when a new NFC transaction step is about to take place.
     *
     * @param context The application context.
     * @param newStep The new transaction step.
     */
    void onStepChanged(Context context, HceTransactionStep newStep);

    /**
     * Called when a final transaction decision must be taken.
     *
     * @param context The application context.
     * @param selectedCard The selected card.
     * @param readRecords The date.
     * @param transaction The transaction.
     * @return The transaction decision.
     */
    TransactionDecision decide(Context context, CardInfo selectedCard, Date readRecords, HceTransaction transaction);
}
