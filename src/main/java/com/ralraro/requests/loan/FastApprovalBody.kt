/*
 * Holds a nullable credit product id and an Int switch that defaults to 1.
 */
package com.ralraro.requests.loan

class FastApprovalBody(
    var creditProductId: String?,
    var partyAcceptationExistanceSwitch: Int? = 1
)
