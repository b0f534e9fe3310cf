/*
 * Carries only a nullable integer code, declared var so it can change after construction.
 */
package com.ralraro.response.loan.wso2

data class LoanPurposeCodeQuestionnaireAssessment (
    var code: Int? = null
)
