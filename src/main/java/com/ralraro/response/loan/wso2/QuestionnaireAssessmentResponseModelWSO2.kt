/*
 * Turns a decision-tool result and its question texts into a QuestionResponse for the rest layer.
 * Each read of restResponse builds a new response and a new titles map.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.QuestionResponse

data class QuestionnaireAssessmentResponseModelWSO2 (
    val decisionToolResponse: DecisionToolResponse,
    val questionnaireConstructionRes: QuestionnaireConstructionResAssessment
) {
    // Maps each question text's code to its description
    private fun mapTitles(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        // With an empty text list the range 0..-1 is empty, so the map stays empty; if a code
        // repeats, its last description wins.
        for(i in 0..(questionnaireConstructionRes.questionTexts.size - 1)) {
            map[questionnaireConstructionRes.questionTexts[i].code] = questionnaireConstructionRes.questionTexts[i].desc
        }
        return map
    }

    // rest model
    val restResponse: QuestionResponse
        get() {
            val response = QuestionResponse()
            response.questionnaireId = decisionToolResponse.questionnaireId
            response.eventSerialId = decisionToolResponse.eventSerailId
            response.questionnaireType = decisionToolResponse.questionnaireType
            response.optionTypeCode = 11
            response.titlesMap = mapTitles()
            return response
        }
}
