/*
 * Consent-type response holder whose fields all default to null.
 */
package com.ralraro.response.common

import com.ralraro.response.loan.Pdf

data class ChanaConsentTypeResponse(
    val consentTypeCode : Int? = null,
    val creditRequestId : Int? = null,
    val acknowledgemessage : Any? = null,
    val multiLanguagePdf : Pdf? = null,
    val consents : Any? = null,
    val partyShortId : String? = null,
)
