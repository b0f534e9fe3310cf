package com.valvinia.payments.paymentsapp.wallet.services

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.valvinia.payments.paymentsapp.card.model.VerificationMethod
import fr.welvivik.sdk.ServiceStopReason
import fr.welvivik.sdk.WalletClient
import fr.welvivik.sdk.card.EmvApplicationActivationMethod
import java.util.Date

/**
 * Carries the wallet's notifications to the screens that wait for them. The bus is the wallet
 * SDK's listener from the app's start (PaymentsApp), or its first use: a logout, changed cards and
 * a card application waiting for activation arrive here.
 */
object WalletEventBus {
    @JvmStatic
    val events = MutableLiveData<WalletNotificationEvent>()

    init {
        WalletClient.setWalletListener(SdkListener)
    }

    object SdkListener : fr.welvivik.sdk.WalletListener {
        override fun onLogout(applicationContext: Context) = events.postValue(WalletNotificationEvent.LoggedOut)

        override fun onWalletCardsChanged(applicationContext: Context) = events.postValue(WalletNotificationEvent.CardsUpdated)

        override fun onCardsUpdated(applicationContext: Context, message: String?, emvApplicationActivationMethodList: List<EmvApplicationActivationMethod>?) =
            events.postValue(WalletNotificationEvent.EmvApplicationActivationRequired(message, emvApplicationActivationMethodList.orEmpty().map { VerificationMethod(it) }))

        override fun onSynchronized(applicationContext: Context) {}
        override fun onCredentialsChanged(applicationContext: Context) {}
        override fun onActivationRequired(applicationContext: Context) {}
        override fun onWalletLocked(applicationContext: Context) {}
        override fun onWalletActivated(applicationContext: Context) {}
        override fun onWalletDeleted(applicationContext: Context) {}
        override fun onWalletUnlocked(applicationContext: Context) {}
        override fun onCompleted(applicationContext: Context) {}
        override fun onDateReached(applicationContext: Context, reachedDate: Date) {}
        override fun onStopRequested(applicationContext: Context, reason: ServiceStopReason) {}
    }
}
