/*
 * Holds a required code and description; not a data class, so instances compare by identity.
 */
package com.ralraro.response.loan.wso2

class QuestionTextsResponse(
    val code: String,
    val desc: String
)
