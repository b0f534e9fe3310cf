/*
 * Provider proposal body whose bundle source, amount and provider info default to null.
 */
package com.ralraro.requests.loan.wso2

class CreateProposalForProviderRequestBodyWSO2(
    var creditOfferBundleSource: String? = null,
    var proposalAmount: Double? = null,
    var providerInfo: ProviderInfo? = null
)
