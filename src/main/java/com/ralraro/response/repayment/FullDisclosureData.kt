/*
 * Carries nullable amounts, currency descriptions, lists and a display switch, each defaulting to
 * null.
 */
package com.ralraro.response.repayment

/**
 * List elements and dptEntry are typed Any?, so readers must cast before use.
 */
data class FullDisclosureData(
    val commentList: List<Any?>? = null,
    val collectionTermCommissionTotal: Double? = null,
    val currencySwiftCode: String? = null,
    val eventCurrencyCode: String? = null,
    val messageList: List<Any?>? = null,
    val currencyLongDescription: String? = null,
    val commissionBillingDateList: List<Any?>? = null,
    val messageDescription: String? = null,
    val currencyShortedDescription: String? = null,
    val eventCommissionAmountDisplaySwitch: Int? = null,
    val dptEntry: Any? = null
)
