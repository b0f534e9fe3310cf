/*
 * Holds one displayed question with its risk value, value code and value description, all nullable
 * and defaulting to null.
 */
package com.ralraro.response.loan.wso2

data class CustomerQuestionsModel(
    var displayedQuestion: String? = null,
    var questionRiskValue: Int? = null,
    var questionValueCode: Int? = null,
    var questionValueDescription: String? = null
)
