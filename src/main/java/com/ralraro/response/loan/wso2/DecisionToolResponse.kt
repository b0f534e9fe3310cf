/*
 * Carries questionnaire and event identifiers, questionnaire type and loan purpose code, all
 * required.
 */
package com.ralraro.response.loan.wso2

class DecisionToolResponse(
        val questionnaireId: Long,
        val eventSerailId: Long,
        val questionnaireType: Int,
        val loanPurposeCode: AssessmentLoanPurposeCode
)
