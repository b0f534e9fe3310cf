/*
 * Models one entry in the card list. It is either a placeholder object with a fixed id or a
 * CardDetails built from a network response. isEquivalentTo lets two states be compared by content
 * instead of by identity.
 */
package com.valvinia.payments.paymentsapp.wallet.cardstate

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.creditcard.model.network.response.CreditCardDetailsResponse
import com.valvinia.payments.paymentsapp.entities.app.enums.CardBrandCode

sealed class CreditCardState(val cardId: String) {

    fun isEquivalentTo(other: CreditCardState) : Boolean {
        // Checks every CardDetails field except cardActive, and checks walletData through
        // isSameAs, which skips subtitle and icon. Placeholder objects fall back to identity.
        return if (this is CardDetails && other is CardDetails) {
            cardId == other.cardId &&
             lastFourDigits == other.lastFourDigits &&
                    brandCode == other.brandCode &&
                    cardImageRes == other.cardImageRes &&
                    bitCardSwitch == other.bitCardSwitch &&
                    walletAllowed == other.walletAllowed &&
                    defaultInformation == other.defaultInformation &&
                    walletData.isSameAs(other.walletData)

        } else this == other
    }

    object BitCardDisabledState : CreditCardState("BitCardDisabled")
    object EmptyCardState : CreditCardState("Empty")

    class CardDetails(
        id: String,
     val lastFourDigits: String,
     val brandCode: CardBrandCode?,
     val cardImageRes: Int,
     val bitCardSwitch: Boolean,
     val walletAllowed: Boolean,
     var cardActive: Boolean = false,
     val defaultInformation: Boolean,
     var walletData: CardWalletData
    ): CreditCardState(id) {

        /**
         * Takes its fields from the response. A null card number suffix becomes an empty string,
         * and the image follows bitCardSwitch. cardActive starts false and walletData starts
         * hidden until something replaces it.
         */
        constructor(response: CreditCardDetailsResponse) : this(
            response.paymentMeanSerialId,
            response.plasticCardNumberSuffix ?: "",
            CardBrandCode.parse(response.plasticCardLabel),
            if (response.bitCardSwitch) R.drawable.ic_bitcard_plastic_horizontal else R.drawable.ic_default_credit_card_rounded,
            response.bitCardSwitch,
            response.walletAllowedCardSwitch,
            false,
            response.defaultInformationTypeSwitch,
            CardWalletData.HiddenWalletData
        )

    }
}
