/*
 * Submit body where the acceptance switch is a Boolean and graceMonths cannot be null.
 */
package com.ralraro.requests.pospond

data class SubmitRequestBodyWSO2(
    val partyAcceptationExistanceSwitch: Boolean,
    val graceMonths: String
)
