/*
 * Adds loan screen data to the fields inherited from ResponseStatus. It has four required strings
 * and several optional product lists that all share one item type.
 */
package com.ralraro.response.loan

import app.network.api.ResponseStatus

data class GetLoansResponse(
    val screenTitleDescription: String,

    val immediateCreditApprovalIndication: String,

    val creditRequestExistenceSwitch: String,

    val creditProductApprovalIndication: String,

    val immediateCreditProductList: List<ImmediateCreditProductList>? = null,

    val creditProductList: List<ImmediateCreditProductList>? = null,

    val allCreditProductList: List<ImmediateCreditProductList>? = null,

    val allCreditProductListForPreDefinedSum: List<ImmediateCreditProductList>? = null,

    val loanRemainingCreditLimitAmount: String? = null,

    val messages: ArrayList<Messages>? = java.util.ArrayList()

) : ResponseStatus()
