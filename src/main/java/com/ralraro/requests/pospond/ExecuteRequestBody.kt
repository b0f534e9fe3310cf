/*
 * Flat request body of nullable credit identifiers, with partyAcceptationExistanceSwitch
 * defaulting to 1 unless given.
 */
package com.ralraro.requests.pospond

data class ExecuteRequestBody(
        val creditCurrencyCode: String?,
        val creditSerialNumber: String?,
        val detailedAccountTypeCode: String?,
        val unitedCreditTypeCode: String?,
        val partyAcceptationExistanceSwitch: Int = 1
)
