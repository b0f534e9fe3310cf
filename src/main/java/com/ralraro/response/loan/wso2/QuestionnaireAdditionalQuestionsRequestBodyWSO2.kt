/*
 * Mutable request body for additional questions; every field is nullable with a null default, and
 * expense and income travel as strings.
 */
package com.ralraro.response.loan.wso2

class QuestionnaireAdditionalQuestionsRequestBodyWSO2(
    var questionnaireId: Long? = null,
    var questionnaireType: Int? = null,
    var creditOfferId: String? = null,
    var fixedExpences: String? = null,
    var fixedIncome: String? = null,
)
