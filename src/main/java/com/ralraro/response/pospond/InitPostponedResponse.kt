/*
 * Carries the deferred payment amount and grace months as strings, plus metadata, each null unless
 * given.
 */
package com.ralraro.response.pospond

import com.ralraro.response.loan.Metadata

data class InitPostponedResponse(
    var deferredLoanPaymentAmt: String? = null,
    var graceByMonths: String? = null,
    val metadata: Metadata? = null
)
