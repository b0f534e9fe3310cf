/*
 * Wraps a nullable list of proposal texts that stays reassignable after construction.
 */
package com.ralraro.response.loan.wso2

data class ProposalMessagesObject(
    var proposalText: List<ProposalTextObject>? = null
)
