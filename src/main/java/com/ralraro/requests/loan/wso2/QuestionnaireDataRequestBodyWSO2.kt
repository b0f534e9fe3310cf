/*
 * Holds optional read-only questionnaire id, type and event serial id, each null by default.
 */
package com.ralraro.requests.loan.wso2

class QuestionnaireDataRequestBodyWSO2 (
    val questionnaireId: Long? = null,
    val questionnaireType: Int? = null,
    val eventSerialId: Long? = null
)
