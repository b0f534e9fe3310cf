/*
 * Carries credit consent data: several Int expiration dates, a status code, and lists of credits
 * and existing events.
 */
package com.ralraro.requests.leagalInforamtionLoan

import com.ralraro.response.loan.CreditDetails
import com.ralraro.response.loan.ExistingEvent

/**
 * Only the two String identifiers are read-only, and only they default to null.
 */
data class CreditConsentRequest(
    var consentExpirationDate: Int?,
    var credits: List<CreditDetails>?,
    var existingEvents: List<ExistingEvent>?,
    var newConsentExpirationDate: Int?,
    var requestConsentExpirationDate: Int?,
    var consentStatusCode: Int?,
    val creditProductId: String? = null,
    val systemCode: String? = null,
)
