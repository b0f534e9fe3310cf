/*
 * Mutable code, descriptionColumn and text triple, with code a Long, unlike ProposalTextWSO2Model.
 */
package com.ralraro.response.loan.wso2

data class ProposalTextObject (

		var code : Long? = null,
		var descriptionColumn : String? = null,
		var text : String? = null
)
