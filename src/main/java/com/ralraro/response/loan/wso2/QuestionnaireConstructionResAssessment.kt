/*
 * Holds an owner count, per-owner names and question texts for assessment.
 */
package com.ralraro.response.loan.wso2

class QuestionnaireConstructionResAssessment(
    val ownersQuantity: Int,
    val ownersNames: List<OwnersNamesAssessment>,
    val questionTexts: List<QuestionTextsAssessments>
)
