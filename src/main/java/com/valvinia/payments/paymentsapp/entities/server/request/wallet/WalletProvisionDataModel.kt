/*
 * Assembles the nested provisioning payload from flat values, grouping them into card
 * identification, cardholder data and wallet data. buildModel wraps each group in its own object.
 * buildMocModel reuses buildModel with fixed card values, so only the wallet ID varies. Unlike the
 * request bodies beside it, this class does not implement DefaultRestBody.
 */
package com.valvinia.payments.paymentsapp.entities.server.request.wallet

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WalletProvisionDataModel(
    @SerializedName("cardIdentification")
    @Expose
    var cardIdentification: CardIdentification,

    @SerializedName("cardHolderData")
    @Expose
    var cardHolderData: CardHolderData,

    @SerializedName("walletData")
    @Expose
    var walletData: WalletData
) {
    companion object {
        fun buildModel(
            cardToken: String,
            plasticCardNumberSuffix: String,
            customerId: String,
            walletId: String,
            digitizedCardId: Int
        ): WalletProvisionDataModel {

            // The with block returns its receiver unchanged, so the result is just the newly
            // constructed model.
            return with(
                WalletProvisionDataModel(
                    cardIdentification = CardIdentification(
                        cardToken = cardToken,
                        plasticCardNumberSuffix = plasticCardNumberSuffix
                    ),
                    cardHolderData = CardHolderData(customerId = customerId),
                    walletData = WalletData(walletId = walletId, digitizedCardId = digitizedCardId)
                )
            ) { this }
        }

        // Mock model with fixed placeholder card values
        fun buildMocModel(walletId: String): WalletProvisionDataModel {
            // digitizedCardId is fixed at 0, and walletId is the only value taken from the caller.
            return buildModel(
                cardToken = "ThisIsVeryVeryLongCardToken",
                plasticCardNumberSuffix = "5249",
                customerId = "MenInBlack",
                walletId = walletId,
                digitizedCardId = 0
            )
        }
    }
}
