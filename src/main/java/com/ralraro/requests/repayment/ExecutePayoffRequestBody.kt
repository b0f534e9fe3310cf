/*
 * Holds one nullable string switch that defaults to "1" when no value is passed to the
 * constructor.
 */
package com.ralraro.requests.repayment

class ExecutePayoffRequestBody(
    var partyAcceptationExistanceSwitch: String? = "1"
)
