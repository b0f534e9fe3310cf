package com.ralraro.response.loan.wso2

/**
 * Only the purpose code is required; amount, period and currency are all nullable and default to
 * null.
 */
data class Definition(
        /**
         * The purpose code of the loan
         * */
        val loanPurposeCode: com.ralraro.response.loan.wso2.PurposeCode,

        /**
         * The credit amount of the loan
         * */
        val amount: Int? = null,

        /**
         * The duration of the loan credit in months
         * */
        val periodInMonth: Int? = null,

        /**
         * The currency of the loan credit
         * */
        val currencyCode: com.ralraro.response.loan.wso2.Code? = null
)
