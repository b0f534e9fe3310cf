/*
 * Wraps the optional deferred-payment content and maps it to the REST-facing response.
 */
package com.ralraro.response.pospond

data class InitPostponedResponseWSO2(
    val deferredPaymentInit: InitPostponedResponseContentWSO2?
) {

    /**
     * Copies only the payment amount and grace months; when the content is null both come out
     * null, and metadata is always null.
     */
    fun getRestResponse() = InitPostponedResponse(
        deferredLoanPaymentAmt = deferredPaymentInit?.deferredLoanPaymentAmount,
        graceByMonths = deferredPaymentInit?.graceMonths,
        metadata = null
    )

}
