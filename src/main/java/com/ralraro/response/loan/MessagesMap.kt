/*
 * Groups four category-specific lists of message items; each list is nullable and defaults to
 * null.
 */
package com.ralraro.response.loan

data class MessagesMap(
    val mainHeader: List<MainHeaderItem>? = null,
    val secondPaymentAmountTxt: List<SecondPaymentAmountTxtItem>? = null,
    val messagesFYI: List<MessagesFYIItem>? = null,
    val annualVariableInterestRateTxt: List<AnnualVariableInterestRateTxtItem>? = null
)
