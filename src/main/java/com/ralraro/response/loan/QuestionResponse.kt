/*
 * Holds one questionnaire question's data; every field is mutable, nullable and defaults to null.
 */
package com.ralraro.response.loan

data class QuestionResponse (
    var optionTypeCode: Int? = null,
    var questionnaireId: Long? = null,
    var eventSerialId: Long? = null,
    var questionnaireType: Int? = null,
    var titlesMap: Map <String, String>? = null
)
