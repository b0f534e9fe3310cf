package com.valvinia.payments.paymentsapp.wallet.services

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.nfc.hce.SessionManager
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import fr.welvivik.sdk.SdkError
import fr.welvivik.sdk.authentication.CardInfo
import fr.welvivik.sdk.transaction.TransactionDecision
import fr.welvivik.sdk.transaction.event.HceStepName
import fr.welvivik.sdk.transaction.event.HceTransaction
import fr.welvivik.sdk.transaction.event.HceTransactionStep
import fr.welvivik.sdk.transaction.event.TransactionAbortReason
import fr.welvivik.sdk.transaction.event.TransactionFailureReason
import fr.welvivik.sdk.transaction.event.TransactionListener
import java.util.Date

/**
 * The one place the tap-and-pay screens hear the wallet's transaction events from. A new observer
 * gets the latest event first, as LiveData does. While a screen observes it, it listens to the
 * wallet's tap session: a tap starting, the methods the card holder may authenticate with, the
 * transaction's end and its failure become events.
 */
class HceTransactionEventBus private constructor() : MutableLiveData<HceTransactionEvent>(), TransactionListener {
    companion object {
        @JvmStatic
        val instance = HceTransactionEventBus()
    }

    override fun onActive() {
        SessionManager.getInstance(PaymentsApp.getInstance()).attachListener(this)
    }

    override fun onCardsSelected(context: Context?, selectedCards: List<CardInfo>, transaction: HceTransaction) =
        postValue(HceTransactionEvent.AuthorizationRequired(transaction, selectedCards))

    override fun onDecision(context: Context?, transaction: HceTransaction) =
        postValue(HceTransactionEvent.TransactionCompleted(transaction))

    override fun onFailed(context: Context?, reason: TransactionFailureReason?, error: SdkError, transaction: HceTransaction?) =
        postValue(HceTransactionEvent.TransactionFailed(error))

    override fun onAborted(context: Context?, reason: TransactionAbortReason?, transaction: HceTransaction?) {}

    override fun onStepChanged(context: Context?, newStep: HceTransactionStep) {
        if (newStep.name == HceStepName.TransactionStarted) postValue(HceTransactionEvent.ActivityLaunched)
    }

    override fun decide(context: Context?, selectedCard: CardInfo?, readRecords: Date?, transaction: HceTransaction?): TransactionDecision? = null
}
