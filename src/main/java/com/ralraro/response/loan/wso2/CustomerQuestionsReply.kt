/*
 * Pairs an optional party serial number with a required list of question models.
 */
package com.ralraro.response.loan.wso2

data class CustomerQuestionsReply(
        var partySN: Long? = null,
        var customerQuestionsModel: List<CustomerQuestionsModel>
)
