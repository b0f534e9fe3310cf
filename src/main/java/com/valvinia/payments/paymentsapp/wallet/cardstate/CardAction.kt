/*
 * Lists what a card screen can do: UI states to show, navigation and settings shortcuts, and the
 * rows of a card's action list. Most actions are singleton objects, and two classes carry Boolean
 * flags. isEquivalentTo decides whether two actions count as the same.
 */
package com.valvinia.payments.paymentsapp.wallet.cardstate

sealed class CardAction {

    // Only flag sets are compared by value; single-flag and some one-shot actions never count as equivalent
    fun isEquivalentTo(other: CardAction) : Boolean {
       return if (this is SingleFlagAction && other is SingleFlagAction) {
            false
        } else if (this is BitCardFlagsAction && other is BitCardFlagsAction) {
            // Compared field by field, so two separate instances built with flags (true, false,
            // true) are equivalent.
            flagA == other.flagA &&
                    flagB == other.flagB &&
                    flagC == other.flagC
        } else if ((this is OpenNfcSettings && other is OpenNfcSettings) ||
            (this is NavigateBack && other is NavigateBack) ||
            (this is OpenPaymentSettings && other is OpenPaymentSettings)) {
            // OpenNfcSettings, NavigateBack and OpenPaymentSettings are not equivalent even to
            // themselves.
            false
       } else this == other
    }

    /**
     * Neither flag class overrides equals, so the final this == other compares by identity. A flag
     * action set against any other kind of action lands there and gives false. Each object matches
     * only itself, so ShowLoading against ShowLoading gives true.
     */
    class SingleFlagAction(val flag: Boolean) : CardAction()
    class BitCardFlagsAction(val flagA: Boolean, val flagB: Boolean,val flagC: Boolean) : CardAction()

    object ShowLoading : CardAction()
    object ShowContent : CardAction()
    object ShowEmptyCards : CardAction()
    object ShowGeneralError : CardAction()
    object NavigateBack : CardAction()
    object ShowNfcNotSupported : CardAction()
    object ShowHceNotAllowed : CardAction()
    object ShowWalletDisabled : CardAction()
    object ShowBitCardDisabled : CardAction()
    object OpenNfcSettings : CardAction()
    object ShowBitCardIssue : CardAction()
    object ShowBitCardRequest : CardAction()
    object ShowPermissionRequired : CardAction()
    object ShowServerError : CardAction()
    object OpenPaymentSettings : CardAction()
    object HideLoading : CardAction()

    // The rows of a card's action list (CardActionsAdapter draws them, CardsViewModel builds them)
    object WalletCardLocked : CardAction()
    object WalletPermissionOff : CardAction()
    object BitCardArrival : CardAction()
    object BitCardSecretCode : CardAction()
    object BitCardInfo : CardAction()
    object BlockBitCard : CardAction()
    object Delete : CardAction()
    object AddNewCard : CardAction()
    object ChangeToDefaultCard : CardAction()
    object SuggestBitCard : CardAction()
    object SuggestWallet : CardAction()
    object SuggestWalletAlternativeCardWallet : CardAction()
    object SuggestBitCardForWallet : CardAction()
    object SuggestWalletSwitchToExistsBitCard : CardAction()

}
