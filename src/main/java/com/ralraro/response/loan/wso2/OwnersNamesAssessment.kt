/*
 * Holds an owner's first-name and party-name assessments alongside partySN and owner2Ind.
 */
package com.ralraro.response.loan.wso2

class OwnersNamesAssessment(
    val firstName: FirstNameAssessment,
    val partyName: PartyNameAssessment,
    val partySN: Long,
    val owner2Ind: Boolean) {
}
