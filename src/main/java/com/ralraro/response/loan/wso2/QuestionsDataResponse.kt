/*
 * Pairs a question code with its list of answer options.
 */
package com.ralraro.response.loan.wso2

class QuestionsDataResponse (
    val displayedQuestion : String,
    val comboData : List<ComboDataResponse>
)
