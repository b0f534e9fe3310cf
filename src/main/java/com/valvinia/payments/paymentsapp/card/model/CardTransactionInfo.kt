/*
 * Wraps one card transaction from the welvivik SDK as readable fields, or builds a sample one from
 * fixed and random values. The public constructor copies an HceTransaction field by field. The
 * private constructor uses the companion's helpers for description, amount and date. brandCode is
 * the only mutable field, and neither constructor sets it, so callers must assign it after
 * construction. getCurrencyCode looks up a symbol through getCurrencySymbol from the currency's
 * ISO code.
 */
package com.valvinia.payments.paymentsapp.card.model

import com.valvinia.payments.paymentsapp.entities.app.enums.CardBrandCode
import com.valvinia.payments.paymentsapp.utils.getCurrencySymbol
import java.math.BigDecimal
import java.util.Calendar
import java.util.Currency
import java.util.Date
import kotlin.random.Random

/**
 * CardTransactionInfo class represents a Finance Transaction.
 */
class CardTransactionInfo {
    companion object {
        /**
         * Random.nextDouble(0.0, 1.0) lies in [0, 1), so the amount lies in [0, 235).
         * BigDecimal(Double) keeps the double's exact binary value, so the amount carries a long
         * fraction rather than two decimals.
         */
        private fun randomAmount(): BigDecimal {
            return BigDecimal(Random.nextDouble(0.0, 1.0) * 235)
        }

        /**
         * Calendar months are zero-based, and set(year, month, day) leaves the hour, minute and
         * second at the current time.
         */
        private fun defaultDate(): Date {
            val calendar = Calendar.getInstance()
            calendar.set(2020, 4, 1)
            return calendar.time
        }

        /**
         * random() picks uniformly, so an entry listed twice is twice as likely.
         */
        private fun pickDescription(): String {
            return listOf(
                "זה שם ארוך with כמה שפות :) ועוד כמה שטויות שאתה כבר לא אמור לראות בכלל!",
                "NETFLIX",
                "גן ורדים",
                "עולם הטכנולוגיה",
                "סדנת תכשיטים",
                "הודיס",
                "זה שם ארוך with כמה שפות :) ועוד כמה שטויות שאתה כבר לא אמור לראות בכלל!",
                "אל על",
                "קסם הגלידה \uD83C\uDF66",
                "swarovski",
                "KSP",
                "מוסך העיר"
            ).random()
        }

    }

    /**
     * Method that returns currency code for particular transaction
     */
    fun getCurrencyCode(): String =
        getCurrencySymbol(currency?.currencyCode ?: "")

    var brandCode: CardBrandCode = CardBrandCode.UNKNOWN

    val transactionId: String?
    val amount: BigDecimal?
    private val currency: Currency?
    val reference: String?
    val cardType: String?
    val lastFour: String?
    val date: Date?
    val imageUrl: String?
    val status: fr.welvivik.sdk.transaction.event.TransactionStatus?
    val type: fr.welvivik.sdk.transaction.event.TransactionType?


    constructor(transaction: fr.welvivik.sdk.transaction.event.HceTransaction){
        this.transactionId = transaction.id
        this.amount  = transaction.amount
        this.currency = transaction.currency
        this.reference = transaction.reference
        this.cardType = transaction.cardType
        this.lastFour = transaction.lastDigits
        this.date = transaction.date
        this.imageUrl = transaction.imageUrl
        this.status = transaction.status
        this.type = transaction.type
    }

    /**
     * Builds sample values: transactionId holds a picked description rather than an id, and the
     * amount differs per instance.
     */
    private constructor() {
        this.transactionId = pickDescription()
        this.amount = randomAmount()
        this.currency = Currency.getInstance("ILS")
        this.reference = "12345"
        this.lastFour = "3145"
        this.cardType = "Credit"
        this.date = defaultDate()
        this.imageUrl =
            "https://static.payments.example/mobile/tests/card_illustration.png"
        this.status = fr.welvivik.sdk.transaction.event.TransactionStatus.Success
        this.type = fr.welvivik.sdk.transaction.event.TransactionType.Purchase
    }



}
