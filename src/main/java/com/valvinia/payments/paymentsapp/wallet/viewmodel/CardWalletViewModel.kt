/*
 * Collects two asynchronous inputs that startObserving begins together. One is the wallet state
 * from WalletManager callbacks, the other the card list from a network request. Each lands in a
 * nullable field, and publishResult merges them only when both are present: it attaches the wallet
 * state to the default card, posts the list and clears both fields. Errors go to cardStateLiveData
 * instead, as ServerError from the request or IdleError from an eligibility state. Feature and
 * capability flags are read from StaticFileStore and the SDK's NfcHceManager.
 */
package com.valvinia.payments.paymentsapp.wallet.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardListError
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardWalletData
import com.valvinia.payments.paymentsapp.wallet.cardstate.CreditCardState
import com.valvinia.payments.paymentsapp.wallet.cardstate.toCardDetailsList
import com.valvinia.payments.paymentsapp.creditcard.model.network.response.CreditCardsDetailsListResponse
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.managers.WalletCallback
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager
import com.valvinia.payments.paymentsapp.wallet.managers.toList

class CardWalletViewModel : CardWalletController {

    private var walletData: CardWalletData? = null
    private var cardList: ArrayList<CreditCardState.CardDetails>? = null

    /**
     * Created on first access; the cardState getter below always hands out this same instance.
     */
    private val cardStateLiveData: MutableLiveData<CardListError> by lazy {
        return@lazy MutableLiveData<CardListError>()
    }

    private val cardListLiveData: MutableLiveData<ArrayList<CreditCardState.CardDetails>?> by lazy {
        return@lazy MutableLiveData<ArrayList<CreditCardState.CardDetails>?>()
    }

    override val cardState: MutableLiveData<CardListError>
        get() {
            return cardStateLiveData
        }

    override val cardListState: MutableLiveData<ArrayList<CreditCardState.CardDetails>?>
        get() {
            return cardListLiveData
        }

    // Publishes the card list only once both the wallet state and the cards have arrived
    @Synchronized
    private fun publishResult() {
        // Whichever input arrives second triggers publishing. For example, if the cards arrive
        // first, walletData is still null and nothing happens; the later wallet callback then sets
        // walletData and publishes.
        walletData?.let { walletData ->
            cardList?.let { cardList ->
                cardList.firstOrNull { it.defaultInformation }?.let { default ->
                    var adjustedData = walletData
                    // Only these two kinds carry a subtitle, the wallet card's last digits. If the
                    // default card's digits differ, for example 1234 against 5678, the default
                    // card gets HiddenWalletData.
                    if (walletData is CardWalletData.SelectedWalletData || walletData is CardWalletData.ActiveCardWalletData) {
                        if (default.lastFourDigits != walletData.subtitle) {
                            adjustedData = CardWalletData.HiddenWalletData
                        }
                    }
                    default.walletData = adjustedData
                }
                // If no card has defaultInformation, the list is still posted with no wallet data
                // attached. setValue must run on the main thread.
                cardListLiveData.setValue(cardList)
                // After clearing, a later wallet callback alone cannot republish, because cardList
                // stays null until loadCreditCards runs again.
                this.walletData = null
                this.cardList = null
            }
        }

    }

    private fun observeWallet(context: Context, lifecycleOwner: LifecycleOwner) {

        val lifecycle = lifecycleOwner.lifecycle

        val observer = object : WalletCallback {
            override fun onAccountLoaded(wallet: fr.welvivik.sdk.Wallet?, data: Any?) {
                // Uses the wallet's first card; a null or empty wallet leads to HiddenWalletData.
                val card = if (wallet?.toList().isNullOrEmpty()) {
                    null
                } else{
                    wallet?.toList()?.first()
                }
                walletData = card?.let { card ->
                    when(card.status) {
                        // A Locked status maps to ActiveCardWalletData and an Active status maps
                        // to SelectedWalletData; any other status is hidden.
                        fr.welvivik.sdk.card.CardStatus.Locked ->
                            CardWalletData.ActiveCardWalletData(
                                title = card.cardDisplay.foregroundColor,
                                subtitle = card.lastDigits,
                                icon = card.cardDisplay.getDrawable(context)
                            )
                        fr.welvivik.sdk.card.CardStatus.Active ->
                            CardWalletData.SelectedWalletData(
                                title = card.cardDisplay.foregroundColor,
                                subtitle = card.lastDigits,
                                icon = card.cardDisplay.getDrawable(context)
                            )
                        else -> CardWalletData.HiddenWalletData
                    }
                } ?: CardWalletData.HiddenWalletData

                publishResult()
            }

            override fun onDone(data: Any?) {
                walletData = CardWalletData.HiddenWalletData
                publishResult()
            }

            // The error argument is not read; only the ValidationNeeded PIN state produces
            // LockedWalletData.
            override fun onPaymentResult(state: fr.welvivik.sdk.authentication.PinState?, error: fr.welvivik.sdk.SdkError?, data: Any?) {
                walletData = if (state == fr.welvivik.sdk.authentication.PinState.ValidationNeeded) {
                    CardWalletData.LockedWalletData
                } else {
                    CardWalletData.HiddenWalletData
                }
                publishResult()
            }

            // A Completed result with AndroidPermissionNotGranted gives DisabledWalletData. Any
            // other Completed result posts IdleError and leaves walletData as it was, yet
            // publishResult still runs.
            override fun onStateChanged(error: EligibilityResult, data: Any?) {
                if (error is EligibilityResult.Completed) {
                    if (error.transaction?.code == fr.welvivik.sdk.SdkErrorCode.AndroidPermissionNotGranted) {
                        walletData = CardWalletData.DisabledWalletData
                    } else {
                        cardState.setValue(CardListError.IdleError)
                    }
                } else {
                    walletData = CardWalletData.HiddenWalletData
                }
                publishResult()
            }
        }
        // The observer above is the only place that sets walletData.
        WalletManager(context, lifecycle, observer, false).registerLifecycleObserver()
    }

    private fun loadCreditCards() {
        val client = ApiClientFactory.getExtendedClient()
        client.getCreditCardsDetailsList().enqueue(object : NetworkCallback<CreditCardsDetailsListResponse>() {
            override fun onRestError(e: DefaultRestError?) {
                // A null error is replaced by a default DefaultRestError. cardList is left
                // untouched, so nothing gets published.
                cardState.setValue(CardListError.ServerError(e ?: DefaultRestError() ))
            }

            override fun onData(response: CreditCardsDetailsListResponse?) {
                // A null response or a missing list becomes an empty list, which is still
                // published.
                cardList = response?.creditCards?.toCardDetailsList() ?: arrayListOf()
                publishResult()
            }
        })
    }

    /**
     * Answers whether the app is the default payment app, as NfcHceManager reports it.
     */
    override fun isNfcSupported(context: Context): Boolean {
        return fr.welvivik.sdk.nfc.NfcHceManager.isDefaultPaymentApp(context)
    }

    /**
     * Answers whether NFC is enabled, as NfcHceManager reports it.
     */
    override fun isHceSupported(context: Context): Boolean {
        return fr.welvivik.sdk.nfc.NfcHceManager.isNfcEnabled(context)
    }

    /**
     * These flags have custom getters, so they read StaticFileStore again on every access.
     */
    override val isWalletEnabled: Boolean get() = StaticFileStore.featuresMap.wallet()

    override val hasBitCardExistence: Boolean get() = StaticFileStore.agreementDetails.customerBitcardExistenceSwitch

    /**
     * True only when the customer has a Bit card and it is not used in Bit.
     */
    override val isBitCardAvailable: Boolean
        get() = StaticFileStore.agreementDetails.customerBitcardExistenceSwitch && !StaticFileStore.agreementDetails.bitcardUsedInBitSwitch

    override val isBitCardIssuable: Boolean
        get() {
            return StaticFileStore.featuresMap.bitCardIssue()
        }

    override val isBitCardRequestable: Boolean
        get() {
            return StaticFileStore.featuresMap.bitCardRequest()
        }

    /**
     * Either request may finish first, because publishResult waits for both.
     */
    override fun startObserving(context: Context, lifecycleOwner: LifecycleOwner) {
        observeWallet(context, lifecycleOwner)
        loadCreditCards()
    }

    /**
     * Needs both NFC to be available and HCE to be allowed.
     */
    override fun isWelvivikReady(context: Context): Boolean {
        return fr.welvivik.sdk.nfc.NfcHceManager.isNfcAvailable(context) && fr.welvivik.sdk.nfc.NfcHceManager.isHceAllowed(context)
    }
}
