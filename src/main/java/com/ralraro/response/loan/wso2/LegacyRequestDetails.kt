/*
 * Carries a legacy request's status codes and validity flags, each defaulting to null; the
 * response mapper reads only the status code and the cancel and perform flags.
 */
package com.ralraro.response.loan.wso2

data class LegacyRequestDetails(
    val loanRequestStatusCodeEnum: Int? = null,
    val loanRequestStatusCode: Code? = null,
    val loanRequestStatusDesc: String? = null,
    val nativRequestStatusCodeEnum: Int? = null,
    val nativRequestStatusCode: Code? = null,
    val isCancelValid: Boolean? = null,
    val isPerformValid: Boolean? = null,
    val isSigningValid: Boolean? = null
)
