/*
 * Turns an ISO 4217 currency code into a display symbol, reducing dollar and euro forms to the
 * bare sign; a null or unknown code gives "".
 */
@file:JvmName("CurrencySymbolKt")

package com.valvinia.payments.paymentsapp.utils

import android.annotation.SuppressLint
import java.util.Currency

@SuppressLint("DefaultLocale")
fun getCurrencySymbol(currencyCode: String?): String {
    return try {
        val currency = Currency.getInstance(currencyCode)
        // The symbol depends on the default locale, so USD may come back as "US$"; that contains
        // "$" and becomes "$".
        currency.symbol.let {
            when {
                (it.contains("$") || it.uppercase().contains("USD")) -> "$"
                (it.contains("€") || it.uppercase().contains("EUR")) -> "€"
                (it.contains("₪")) || currencyCode == "ILS" -> "₪"
                else -> it
            }
        }
    } catch (e: Exception) {
        ""
    }
}
