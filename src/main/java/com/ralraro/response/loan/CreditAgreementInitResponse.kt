/*
 * Holds the data that starts a credit agreement: country and party details, credits, a
 * multi-language PDF, existing events and a consent expiration, all nullable.
 */
package com.ralraro.response.loan

import app.network.api.ResponseStatus

/**
 * Every parameter has a default, so the class can be built with no arguments, and it inherits
 * whatever ResponseStatus declares.
 */
data class CreditAgreementInitResponse(
        val countryId: String? = null,
        val countryName: String? = null,
        val partyFullAddress: String? = null,
        val partyFullName: String? = null,
        val partyShortId: String? = null,
        val partyIdTypeCode: Int? = null,
        val credits: List<CreditDetails>? = null,
        val outputArrayRecordSum3: String? = null,
        val multiLanguagePdf: Pdf? = null,
        val existingEvents: List<ExistingEvent>? = null,
        val requestConsentExpirationDate: String? = null

) : ResponseStatus()
