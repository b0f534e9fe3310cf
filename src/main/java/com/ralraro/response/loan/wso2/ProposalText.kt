/*
 * Holds a nullable, read-only list of ProposalTextWSO2Model entries, null by default.
 */
package com.ralraro.response.loan.wso2

data class ProposalText(
		val proposalText : List<ProposalTextWSO2Model>? = null
)
