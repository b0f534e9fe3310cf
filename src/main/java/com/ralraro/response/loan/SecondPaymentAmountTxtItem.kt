package com.ralraro.response.loan

/**
 * Holds one message record of codes, a table number and screen text; every field defaults to null.
 */
data class SecondPaymentAmountTxtItem(
        val recordNumber: Int? = null,
        val messageTypeCode: String? = null,
        val messageCode: Int? = null,
        val tableNumber: Int? = null,
        val screenCommentText: String? = null
)
