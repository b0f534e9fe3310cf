/*
 * Request model for loan suggestions, carrying an optional bundle id, a required purpose, an
 * amount defaulting to 0.0 and an optional partnership code.
 */
package com.ralraro.requests.loan.wso2

import com.ralraro.response.loan.wso2.LoanMarketingPurposeResponseModelWSO2
import com.ralraro.response.loan.wso2.PurposeCode

/**
 * loanPurposeCode has no default and is non-null, so every caller must supply it.
 */
data class SuggestionsRequestModelWSO2(
    var creditProposalBundleId: String? = null,
    var loanPurposeCode: LoanMarketingPurposeResponseModelWSO2,
    val requestedAmount: Double = 0.0,
    val selectedPartnershipCode: PurposeCode? = null
)
