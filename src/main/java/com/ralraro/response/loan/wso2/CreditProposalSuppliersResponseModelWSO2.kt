/*
 * Plain holder for a credit proposal bundle, with account, party number, proposal list, selected
 * partnership, provider info and bundle state and source; every field is nullable, mutable and
 * defaults to null.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.requests.loan.wso2.ProviderInfo

data class CreditProposalSuppliersResponseModelWSO2(
    var creditProposalBundleId: String? = null,
    var accountId: AccountIdObject? = null,
    var partySN :Long? = null,
    var proposalList: List<ProposalObject>? = null,
    var populationType: Int? = null,
    var creationTime: String? = null,
    var selectedPartnership: SelectedPartnershipObject? = null,
    var providerInfo: ProviderInfo?= null,
    var creditOfferBundleState: String? = null,
    var creditOfferBundleSource: String? = null
)
