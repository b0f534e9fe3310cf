/*
 * Mutable data class of owner codes, each nullable and defaulting to zero, plus a partyId string.
 */
package com.ralraro.requests.loan.data

data class Owners(
    var accommodationTypeCode: Int? = 0,
    var creditCardOwnerCode: Int? = 0,
    var familyStatusCode: Int? = 0,
    var workSeniorityCode: Int? = 0,
    var incomeSourceCode: Int? = 0,
    var partyId: String? = ""
)
