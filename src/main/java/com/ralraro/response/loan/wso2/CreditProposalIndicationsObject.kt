/*
 * Holds one mutable flag, isMarginPositive, which stays null unless explicitly set.
 */
package com.ralraro.response.loan.wso2

data class CreditProposalIndicationsObject(
    var isMarginPositive: Boolean? = null
)
