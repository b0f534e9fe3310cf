/*
 * Holds four loan order settings as nullable strings, so a missing JSON key leaves null. Numeric
 * values such as maxAmount must be parsed before any arithmetic.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

import com.google.gson.annotations.SerializedName

data class LoanOrderParams(@SerializedName("maxAmount")
                           val maxAmount: String?,
                           @SerializedName("maxPayments")
                           val maxPayments: String?,
                           @SerializedName("daysRecieveMoney")
                           val daysRecieveMoney: String?,
                           @SerializedName("phoneNumberSupport")
                           val phoneNumberSupport: String?)
