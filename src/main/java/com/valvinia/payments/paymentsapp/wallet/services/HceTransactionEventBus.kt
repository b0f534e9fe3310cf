package com.valvinia.payments.paymentsapp.wallet.services

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlowConfigChanges
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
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
 * The one place the tap-and-pay screens hear the wallet's transaction events from. PaymentsApp has
 * it listen to the wallet's tap session from the app's start: a tap starting (which opens the tap
 * screen when none is open), the methods the card holder may authenticate with, the transaction's
 * end and its failure become events. Events are one-shot, as a transaction's are: an observer hears
 * those sent while it observes, and the last one only if no observer heard it yet.
 */
class HceTransactionEventBus private constructor() : MutableLiveData<HceTransactionEvent>(), TransactionListener {
    companion object {
        @JvmStatic
        val instance = HceTransactionEventBus()
    }

    /** Events sent so far, and how many of them an observer has heard. */
    private var sent = 0
    private var heard = 0
    /** Each observer as registered, wrapped to hear only what is new to it. */
    private val wrappers = HashMap<Observer<in HceTransactionEvent>, Observer<HceTransactionEvent>>()

    override fun setValue(value: HceTransactionEvent?) {
        sent++
        super.setValue(value)
    }

    private fun oneShot(observer: Observer<in HceTransactionEvent>) = wrappers.getOrPut(observer) {
        val from = heard
        Observer { if (sent > from) { heard = sent; observer.onChanged(it) } }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in HceTransactionEvent>) = super.observe(owner, oneShot(observer))

    override fun observeForever(observer: Observer<in HceTransactionEvent>) = super.observeForever(oneShot(observer))

    override fun removeObserver(observer: Observer<in HceTransactionEvent>) {
        val entry = wrappers.entries.find { it.key == observer || it.value == observer }
        wrappers.remove(entry?.key)
        val registered: Observer<in HceTransactionEvent> = entry?.value ?: observer
        super.removeObserver(registered)
    }

    override fun onCardsSelected(context: Context?, selectedCards: List<CardInfo>, transaction: HceTransaction) =
        postValue(HceTransactionEvent.AuthorizationRequired(transaction, selectedCards))

    override fun onDecision(context: Context?, transaction: HceTransaction) =
        postValue(HceTransactionEvent.TransactionCompleted(transaction))

    override fun onFailed(context: Context?, reason: TransactionFailureReason?, error: SdkError, transaction: HceTransaction?) =
        postValue(HceTransactionEvent.TransactionFailed(error))

    override fun onAborted(context: Context?, reason: TransactionAbortReason?, transaction: HceTransaction?) {}

    override fun onStepChanged(context: Context?, newStep: HceTransactionStep) {
        if (newStep.name != HceStepName.TransactionStarted) return
        if (!hasObservers()) {
            PaymentsApp.getInstance().startActivity(ActivityFlowConfigChanges.createIntent(PaymentsApp.getInstance(), FlowStep.TAP_AND_PAY,
                Bundle.EMPTY, FrameFlowFragment.FrameMode.NO_FRAME, true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        postValue(HceTransactionEvent.ActivityLaunched)
    }

    override fun decide(context: Context?, selectedCard: CardInfo?, readRecords: Date?, transaction: HceTransaction?): TransactionDecision? = null
}
