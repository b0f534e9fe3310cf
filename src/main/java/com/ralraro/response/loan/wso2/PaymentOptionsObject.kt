/*
 * Carries the same three nullable payment option fields as PaymentOptions, but as a separate type
 * that cannot be used in its place.
 */
package com.ralraro.response.loan.wso2

data class PaymentOptionsObject(

    val flexiblePaymentOptionCode: Int? = null,

    val paymentOptionDesc: String? = null,

    val flexiblePaymentOptions: String? = null

)
