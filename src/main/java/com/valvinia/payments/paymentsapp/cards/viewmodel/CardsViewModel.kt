/*
 * Turns the controller's card list into a list of cards, each paired with its action items, and
 * exposes it as LiveData. A lazily built MediatorLiveData rebuilds the whole list on every
 * emission of repo.cardListState. Like any MediatorLiveData it follows its sources only while it
 * has an active observer, so the result of observeCards must be observed before getCardItems or
 * getAllCards return anything. NFC callbacks and refreshMainCard change the main card's action
 * list in place and set the same list again to notify observers. The next repository emission
 * replaces those edits with freshly built items.
 */
package com.valvinia.payments.paymentsapp.cards.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardAction
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardListError
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardWithItems
import com.valvinia.payments.paymentsapp.wallet.cardstate.CreditCardState
import com.valvinia.payments.paymentsapp.wallet.viewmodel.CardWalletController

class CardsViewModel(
    private val repo: CardWalletController,
    mApplication: Application
) : AndroidViewModel(mApplication), fr.welvivik.sdk.nfc.NfcHceManager.NfcStateListener {

    /**
     * These callbacks hide or show HceFlag on the main card: on onNfcOn it is removed, on onNfcOff it is added.
     */
    override fun onNfcOn() {
        setMainCard(true)
    }

    override fun onNfcOff() {
        setMainCard(false)
    }

    /**
     * A missing list or main card still sets the current value again, so observers are notified
     * even when nothing changed.
     */
    private fun setMainCard(isNfcOn: Boolean) {
        val cardsWithItems = cardsLiveData.value
        val mainCard = findMainCard(cardsWithItems)
        if (mainCard != null) {
            if (isNfcOn) {
                mainCard.items.remove(CardAction.OpenNfcSettings)
            } else if (!mainCard.items.contains(CardAction.OpenNfcSettings)) {
                // The action is added only when absent, so repeated calls do not duplicate it.
                mainCard.items.add(CardAction.OpenNfcSettings)
            }
        }
        cardsLiveData.value = cardsWithItems

    }

    /**
     * Every card starts with BitCardFlagsAction(true, !defaultInformation, true). Visible wallet
     * data adds one status action, plus settings actions where HCE or NFC is unsupported, and the
     * main card gets at most one suggestion from the if-else chain. Example: main card, Welvivik
     * ready, wallet enabled and allowed, wallet data hidden gives [flags, SuggestWallet].
     */
    private fun buildCardItems(context: Context, card: CreditCardState.CardDetails): ArrayList<CardAction> {
        val cardActions = ArrayList<CardAction>()

        cardActions.add(CardAction.BitCardFlagsAction(true, card.defaultInformation.not(), true))
        if (card.walletData.isVisible) {
            // Exactly one status action is added, checked in order: not selected, then active,
            // then the locked flag.
            if (!card.walletData.isSelected) {
                cardActions.add(CardAction.WalletPermissionOff)
            } else if (card.walletData.isActive) {
                cardActions.add(CardAction.WalletCardLocked)
            } else {
                cardActions.add(CardAction.SingleFlagAction(card.walletData.isLocked))
            }
            // Here the action depends only on HCE support; setMainCard later adds or removes the
            // same action by NFC state, and refreshMainCard restores this result.
            if (!repo.isHceSupported(context)) {
                cardActions.add(CardAction.OpenNfcSettings)
            }
            if (!repo.isNfcSupported(context)) {
                cardActions.add(CardAction.OpenPaymentSettings)
            }
        }

        if (card.bitCardSwitch && repo.isBitCardRequestable) {
            cardActions.add(CardAction.BitCardArrival)
            cardActions.add(CardAction.BitCardSecretCode)
            cardActions.add(CardAction.BitCardInfo)
            cardActions.add(CardAction.BlockBitCard)
            if (AppConfig.instance.isLoggingEnabled) {
                // the flag is read but not acted on
            }
        }
        if (card.defaultInformation) {
            // When Welvivik is not ready only the issuable action can appear.
            if (!repo.isWelvivikReady(context)) {
                if (!repo.hasBitCardExistence && repo.isBitCardRequestable && repo.isBitCardIssuable) {
                    cardActions.add(CardAction.SuggestBitCard)
                }
            } else if (repo.isWalletEnabled && card.walletAllowed && !card.walletData.isVisible) {
                cardActions.add(CardAction.SuggestWallet)
            } else if (repo.isWalletEnabled && !card.walletAllowed && repo.hasBitCardExistence) {
                cardActions.add(CardAction.SuggestWalletSwitchToExistsBitCard)
            } else if (!card.walletAllowed && !repo.hasBitCardExistence && repo.isBitCardRequestable && repo.isBitCardIssuable) {
                cardActions.add(CardAction.SuggestBitCardForWallet)
            }
        } else {
            // A non-main card can get only the alternative-card suggestion.
            if (repo.isWalletEnabled && card.walletAllowed && repo.isWelvivikReady(context)) {
                cardActions.add(CardAction.SuggestWalletAlternativeCardWallet)
            }
        }

        return cardActions
    }

    /**
     * The bit card entry has no main-card or wallet logic: flags (false, false, true) and, when
     * requestable, the four bit card actions.
     */
    private fun buildBitCardItems(): ArrayList<CardAction> {
        val cardActions = arrayListOf<CardAction>(
            CardAction.BitCardFlagsAction(false, false, true)
        )
        if (repo.isBitCardRequestable) {
            cardActions.add(CardAction.BitCardArrival)
            cardActions.add(CardAction.BitCardSecretCode)
            cardActions.add(CardAction.BitCardInfo)
            cardActions.add(CardAction.BlockBitCard)
            if (AppConfig.instance.isLoggingEnabled) {
                // the flag is read but not acted on
            }
        }
        return cardActions
    }

    private fun buildCards(
        context: Context,
        success: ArrayList<CreditCardState.CardDetails>
    ): ArrayList<CardWithItems> {
        val cards = ArrayList<CardWithItems>()
        success.forEach { cardState ->
            cardState.cardActive = repo.isWelvivikReady(context)
            cards.add(CardWithItems(cardState, buildCardItems(context, cardState)))
        }

        // Credit cards come first, then the bit card entry, and the placeholder appears only when
        // neither produced an entry. Example: no cards and no bit card gives a single
        // EmptyCardState item.
        if (repo.isBitCardAvailable) {
            cards.add(
                CardWithItems(
                    CreditCardState.BitCardDisabledState,
                    buildBitCardItems()
                )
            )
        }
        if (cards.isEmpty()) {
            cards.add(
                CardWithItems(
                    CreditCardState.EmptyCardState,
                    buildEmptyCardItems()
                )
            )
        }
        return cards
    }

    private fun buildEmptyCardItems(): ArrayList<CardAction> {
        return if (!repo.hasBitCardExistence && repo.isBitCardRequestable && repo.isBitCardIssuable) {
            arrayListOf(CardAction.SuggestBitCard)
        } else {
            ArrayList()
        }
    }

    /**
     * Created on first access; the source lambda refers to cardsLiveData but runs only after
     * initialization has finished. A null emission counts as an empty list, so it yields the bit
     * card entry or the placeholder.
     */
    private val cardsLiveData: MediatorLiveData<ArrayList<CardWithItems>> by lazy {
        MediatorLiveData<ArrayList<CardWithItems>>().also { mediator ->
            mediator.addSource(this@CardsViewModel.repo.cardListState) { newCardsState ->
                cardsLiveData.value = buildCards(getApplication<Application>(), newCardsState ?: ArrayList())
            }
        }
    }

    /**
     * Only CardDetails can match, and the first card with defaultInformation true wins.
     */
    private fun findMainCard(cardsWithItems: java.util.ArrayList<CardWithItems>?): CardWithItems? {
        return cardsWithItems?.firstOrNull { cardWithItems ->
            (cardWithItems.card as? CreditCardState.CardDetails)?.defaultInformation == true
        }
    }

    /**
     * Returns the stored items list itself, so changes made by the caller alter the held state; an
     * unknown id gives a new empty list.
     */
    fun getCardItems(cardId: String): ArrayList<CardAction> {
        return this.cardsLiveData.value?.firstOrNull {
            it.card.cardId == cardId
        }?.items ?: ArrayList()
    }

    fun getAllCards(): ArrayList<CreditCardState> {

        val allCards = cardsLiveData.value
        return ArrayList(allCards?.map { cardWithItems -> cardWithItems.card } ?: emptyList())
    }

    /**
     * Empty string when no card is marked default.
     */
    fun getMainCardId(): String = getAllCards().firstOrNull {
        (it as? CreditCardState.CardDetails)?.defaultInformation == true
    }?.cardId ?: ""

    fun hasPermission(type: UserPermissionsType) =
        StaticFileStore.hasUserPermission(type)

    /**
     * Observing is started in the controller before the LiveData is handed out; each call starts
     * it again.
     */
    fun observeCards(context: Context, lifecycleOwner: LifecycleOwner): LiveData<ArrayList<CardWithItems>> {
        this.repo.startObserving(context, lifecycleOwner)
        return this.cardsLiveData
    }

    fun getRepoStatus(): LiveData<CardListError> = repo.cardState

    /**
     * Rebuilding discards any NFC action edits made by setMainCard in favour of the HCE-based
     * result. The cast cannot fail because findMainCard matches only CardDetails.
     */
    fun refreshMainCard(context: Context) {
        val cardsWithItems = cardsLiveData.value
        val mainCardWithItems = findMainCard(cardsWithItems)
        if (mainCardWithItems != null) {
            mainCardWithItems.items.clear()
            val creditCardState = mainCardWithItems.card as CreditCardState.CardDetails
            mainCardWithItems.items.addAll(buildCardItems(context, creditCardState))
        }
        cardsLiveData.value = cardsWithItems
    }

    companion object {

    }
}
