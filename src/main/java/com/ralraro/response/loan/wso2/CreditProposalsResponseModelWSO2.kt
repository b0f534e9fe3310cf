/*
 * Converts a credit proposals response into a RangesAndGoalsResponse. Population type,
 * open-request flag and bundle id go into the constructor, the amount range becomes minimum and
 * maximum doubles, and each purpose becomes one lobby product goal. Each call builds a new result
 * object.
 */
package com.ralraro.response.loan.wso2

import app.network.api.model.ResponseWrapper
import com.ralraro.requests.loan.wso2.LoanPurposeCodeRequestModelWSO2
import com.ralraro.response.loan.CreditLobbyProductGoals
import com.ralraro.response.loan.Goals
import com.ralraro.response.loan.Metadata
import com.ralraro.response.loan.RangesAndGoalsResponse
import com.ralraro.response.loan.RangesWso2Output

data class CreditProposalsResponseModelWSO2(
    val populationType: Int? = null,
    val isOpenRequests: Boolean? = null, //true/false
    val amountRange: AmountRangeResponseModelWSO2? = null,
    val purposesList: List<LoanPurposeCodeRequestModelWSO2>? = null,
    val creditProposalBundleId: String? = null
)
{
    fun getRestResponse(responseProtocol: ResponseWrapper<*>): RangesAndGoalsResponse {
        // Null values are replaced with defaults: populationType becomes 0, and
        // creditProposalBundleId becomes "". The Boolean flag becomes 1 only when it is true, so
        // both false and null give 0.
        val rangesAndGoalsResponse = RangesAndGoalsResponse(
            populationType ?: 0,
            0,
            0,
            0,
            if (isOpenRequests == true) 1 else 0,
            creditProposalBundleId ?: ""
        )

        // If amountRange or one of its bounds is null, the matching minAmount or maxAmount stays
        // null.
        rangesAndGoalsResponse.rangesWso2Output = RangesWso2Output()
        rangesAndGoalsResponse.rangesWso2Output?.maxAmount = amountRange?.max?.toDouble()
        rangesAndGoalsResponse.rangesWso2Output?.minAmount = amountRange?.min?.toDouble()


        rangesAndGoalsResponse.rangesWso2Output?.goals = Goals()
        // The goals list is created before the check below, so a null or empty purposesList still
        // gives an empty list.
        rangesAndGoalsResponse.rangesWso2Output?.goals?.branotecRuleEngineNativLobiProductGoals = ArrayList()

        // Because purposesList is a val, isNullOrEmpty smart-casts it to non-null, which allows
        // forEach without a safe call.
        if (!purposesList.isNullOrEmpty()) {
            purposesList.forEach {

                val lobbyGoal = CreditLobbyProductGoals()

                // The same code fills both productPurposeCode and loanPurpose. For example, code
                // "12" sets both to 12.
                lobbyGoal.productPurposeCode = it.code.toInt()
                lobbyGoal.loanPurpose = it.code.toInt()
                lobbyGoal.loanRequestedPurposeDescription = it.desc

                rangesAndGoalsResponse.rangesWso2Output?.goals?.branotecRuleEngineNativLobiProductGoals?.add(lobbyGoal)
            }
        }
        // Metadata always starts with an empty message list.
        rangesAndGoalsResponse.metadata = Metadata()
        rangesAndGoalsResponse.metadata?.messages = ArrayList()

        responseProtocol.status?.let {
            if (it.isServerError){
            }else{

            }
        }
        return rangesAndGoalsResponse
    }
}
