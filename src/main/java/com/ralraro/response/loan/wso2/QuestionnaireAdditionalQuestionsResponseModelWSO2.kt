/*
 * Records whether additional questions were saved; each read of restResponse returns a new Any.
 */
package com.ralraro.response.loan.wso2

data class QuestionnaireAdditionalQuestionsResponseModelWSO2 (
    val isSaved: Boolean
) {
    val restResponse: Any
        get() = Any()
}
