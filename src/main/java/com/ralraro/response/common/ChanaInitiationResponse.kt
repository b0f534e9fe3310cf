/*
 * Initiation response holding country, party address, credits, existing events and a multilingual
 * PDF.
 */
package com.ralraro.response.common

import com.ralraro.response.loan.CreditDetails
import com.ralraro.response.loan.ExistingEvent
import com.ralraro.response.loan.Pdf

data class ChanaInitiationResponse(
    val countryId: Int=0,
    val countryName: String? = null,
    val partyFullAddress: String? = null,
    val credits: List<CreditDetails>?=null,
    val outputArrayRecordSum3: Int=0,
    val multiLanguagePdf: Pdf? = null,
    val existingEvents:List<ExistingEvent>?=null
)
