/*
 * Response-side loan request where every field is optional and partySN arrives as text.
 */
package com.ralraro.response.loan.wso2

data class LoanRequestResponseModelWSO2(
        val partySN : String? = null,
        val accountId :AccountIdResponseModelWSO2? = null,
        val creditProductUniqueCode : CreditProductUniqueCodeResponseModelWSO2? = null

)
