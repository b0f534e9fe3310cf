/*
 * Immutable holder of one nullable Long amount, null by default.
 */
package com.ralraro.response.loan.wso2

data class ProposalTransitionDetailsObject (

		val proposalAmount : Long? = null
)
