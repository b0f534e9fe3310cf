/*
 * Holds one mutable, nullable proposal amount as a Long.
 */
package com.ralraro.response.loan.wso2

data class CalculatedProposalDetails(
    var proposalAmount: Long? = null
)
