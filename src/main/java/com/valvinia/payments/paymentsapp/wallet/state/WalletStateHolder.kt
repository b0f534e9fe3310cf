/*
 * Turns wallet events from a WalletManager into CardWalletData values on one LiveData for the UI.
 * startWalletObserver builds a WalletCallback whose four handlers each post a state. A loaded
 * account posts a state from the card status, and onDone posts hidden. A PIN needing validation
 * posts locked, and a missing Android permission posts disabled. Each call creates a new manager
 * bound to the given lifecycle that writes to the same LiveData. The two NFC checks delegate
 * directly to NfcHceManager.
 */
package com.valvinia.payments.paymentsapp.wallet.state

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LifecycleOwner
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardWalletData
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.managers.TokenMapUtils
import com.valvinia.payments.paymentsapp.wallet.managers.WalletCallback
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager

/**
 * Abstraction layer between wallet state observing and the presentation layer.
 */
class WalletStateHolder {
    /**
     * Created on first access; getWalletState returns this same mutable instance, so callers can
     * also write to it.
     */
    private val walletLiveData by lazy {
        MutableLiveData<CardWalletData>()
    }

    /**
     * Observable state of the wallet.
     */
    fun getWalletState() = walletLiveData

    /**
     * Initiates and activates wallet state observing.
     */
    fun startWalletObserver(context: Context, lifecycleOwner: LifecycleOwner) {
        val walletLifecycle = lifecycleOwner.lifecycle
        val walletCallback = object : WalletCallback {
            override fun onAccountLoaded(wallet: fr.welvivik.sdk.Wallet?, userData: Any?) {
                // cardList is null without a wallet; the card is the first element of a second
                // toList call, taken only when the list is non-empty.
                val cardList = if (wallet == null) null else TokenMapUtils.toList(wallet)
                val card =
                    if (!cardList.isNullOrEmpty() && wallet != null) TokenMapUtils.toList(wallet)?.get(0) else null

                // No card gives HiddenWalletData. Locked maps to ActiveCardWalletData and Active
                // maps to SelectedWalletData, both built from the foreground color, last digits
                // and card drawable. Any other status hides the wallet.
                val walletState = if (card == null) CardWalletData.HiddenWalletData else
                    when (card.status) {
                        fr.welvivik.sdk.card.CardStatus.Locked -> CardWalletData.ActiveCardWalletData(
                            card.cardDisplay.foregroundColor,
                            card.lastDigits,
                            card.cardDisplay.getDrawable(context)
                        )
                        fr.welvivik.sdk.card.CardStatus.Active -> CardWalletData.SelectedWalletData(
                            card.cardDisplay.foregroundColor,
                            card.lastDigits,
                            card.cardDisplay.getDrawable(context)
                        )
                        else -> CardWalletData.HiddenWalletData
                    }
                // setValue must run on the main thread, as LiveData requires.
                getWalletState().setValue(walletState)
            }

            override fun onDone(userData: Any?) {
                getWalletState().setValue(CardWalletData.HiddenWalletData)
            }

            // Only PinState.ValidationNeeded shows the locked state; error is not read.
            override fun onPaymentResult(pinState: fr.welvivik.sdk.authentication.PinState?, error: fr.welvivik.sdk.SdkError?, userData: Any?) {
                getWalletState().setValue(
                    if (pinState == fr.welvivik.sdk.authentication.PinState.ValidationNeeded)
                        CardWalletData
                            .LockedWalletData else CardWalletData.HiddenWalletData)
            }

            // Disabled only for a Completed result whose transaction code is
            // AndroidPermissionNotGranted; any other result hides the wallet.
            override fun onStateChanged(error: EligibilityResult, userData: Any?) {
                if (error is EligibilityResult.Completed) {
                    if (error.transaction?.code == fr.welvivik.sdk.SdkErrorCode.AndroidPermissionNotGranted)
                        getWalletState().setValue(CardWalletData.DisabledWalletData)
                    else
                        getWalletState().setValue(CardWalletData.HiddenWalletData)
                } else
                    getWalletState().setValue(CardWalletData.HiddenWalletData)
            }
        }
        WalletManager(context, walletLifecycle, walletCallback, false).registerLifecycleObserver()
    }

    /**
     * Whether the NFC service is currently enabled.
     */
    fun isNfcEnabled(context: Context): Boolean {
        // Returns whether this app is the default payment app, per
        // NfcHceManager.isDefaultPaymentApp.
        return fr.welvivik.sdk.nfc.NfcHceManager.isDefaultPaymentApp(context)
    }

    /**
     * Whether the NFC service is currently supported.
     */
    fun isNfcSupported(context: Context): Boolean {
        // Returns NfcHceManager.isNfcEnabled, that is, whether NFC is turned on.
        return fr.welvivik.sdk.nfc.NfcHceManager.isNfcEnabled(context)
    }
}
