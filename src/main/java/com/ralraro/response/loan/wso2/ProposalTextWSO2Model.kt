/*
 * Immutable text entry kept in ProposalText's list, so use copy to change fields.
 */
package com.ralraro.response.loan.wso2

data class ProposalTextWSO2Model (
		val code: Int? = null,
		val descriptionColumn: String? = null,
		val text: String? = null
)
