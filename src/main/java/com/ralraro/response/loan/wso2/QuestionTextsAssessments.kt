/*
 * Pairs a required code with its description text.
 */
package com.ralraro.response.loan.wso2

class QuestionTextsAssessments (
    val code: String,
    val desc: String
)
