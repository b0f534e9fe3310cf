/*
 * Holds one required, read-only proposal amount as an Int.
 */
package com.ralraro.requests.loan.wso2

class ProposalTransitionDetailsRequestModelWSO2NewLobby(
    val proposalAmount: Int
)
