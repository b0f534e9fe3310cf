/*
 * Carries loan approval values in mutable fields that all default to null, so an empty instance is
 * valid.
 */
package com.ralraro.response.loan

data class BrunchApprovalResponse(
    var requestedPaymentDate: String? = null,
    var paymentAmount: String? = null,
    var loanSN: Int? = null,
    var loanTypeCode: Int? = null,
    var loanTypeSubCode: Int? = null,
    var NdlId: String? = null
)
