/*
 * Holds one party's identifiers, names, country, gender and agreement details as a data class
 * extending BaseFlowResponse; every field is nullable and defaults to null.
 */
package com.ralraro.response.common

import com.ralraro.response.loan.BaseFlowResponse

/**
 * Codes such as countryId and genderCode are Int, while identifiers and lastEntryDate stay as
 * String.
 */
data class UserPartiesResponse(

	val bankNumber: String? = null,
	val partyShortId: String? = null,
	val partyIdSerialNumber: String? = null,
	val partyFullName: String? = null,
	val partyFirstName: String? = null,
	val countryId: Int? = null,
	val partyIdTypeCode: Int? = null,
	val genderCode: Int? = null,
	val cashManagementAgreement: Boolean? = null,
	val businessPartySector: String? = null,
	val partySerialId: String? = null,
	val lastEntryDate: String? = null,
	val partyId: String? = null
) : BaseFlowResponse()
