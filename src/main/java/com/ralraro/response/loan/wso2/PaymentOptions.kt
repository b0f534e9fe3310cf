/*
 * Describes a flexible payment option by code and text, with every field nullable and null by
 * default.
 */
package com.ralraro.response.loan.wso2

data class PaymentOptions(
    val flexiblePaymentOptionCode: Int? = null,
    val paymentOptionDesc: String? = null,
    val flexiblePaymentOptions: String? = null
)
