/*
 * Holds the fields of a point-of-sale loan check or approve response, nesting loan request,
 * offered product, options, definition, calculated details and POS details, and each property has
 * a default, so an instance can be built with no arguments.
 */
package com.ralraro.response.loan.wso2

/**
 * Every property except needToCheckGreenLine is nullable and defaults to null.
 * needToCheckGreenLine defaults to false, so a missing value reads as false rather than null.
 * Being a data class, equality and copy cover all eighteen properties.
 */
data class POSCheckOrApproveResponseModelWSO2(
    val id: String? = null,
    val loanRequest: LoanRequestObject? = null,
    val theOfferedProduct: TheOfferedProductObject? = null,
    val creditOfferState: String? = null,
    val approvalMethod: String? = null,
    val needToCheckGreenLine: Boolean = false,
    val loanOptions: LoanOptionsObject? = null,
    val loanDefinition: LoanDefinitionObject? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsObject? = null,
    val displayApproveIndication: Boolean? = null,
    val iscollectionCharge: Boolean? = null,
    val isSmsApproved: Boolean? = null,
    val fileName: String? = null,
    val expirationTime: String? = null,
    val expirationDate: String? = null,
    val posDetails: PosDetails? = null,
    val branchName: String? = null,
    val legalDocURL: String? = null
)
