/*
 * Builds questionnaire requests for the decision-tool service and sends them through the
 * QuestionnaireApiWSO2 interface. The construction and additional-questions calls pass their
 * arguments straight through. saveQuestionnaireResults first turns each owner into a reply made of
 * coded answers and keyed by a numeric party serial. It then parses the purpose code and posts the
 * assessment. A bad party id or purpose code never fails the call: each is logged and replaced
 * with 0, and an empty creditOfferId is only logged.
 */
package com.ralraro.network.questionnaire.wso2

import android.util.Log
import android.util.Pair

import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.loan.data.Owners
import com.ralraro.response.loan.wso2.CustomerQuestionsModel
import com.ralraro.response.loan.wso2.CustomerQuestionsReply
import com.ralraro.response.loan.wso2.LoanPurposeCodeQuestionnaireAssessment
import com.ralraro.response.loan.wso2.QuestionnaireAdditionalQuestionsRequestBodyWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAdditionalQuestionsResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAssessmentRequestBodyWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAssessmentResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireConstructionResponseModelWSO2

import app.login.ApiConfig
import app.network.api.model.ResponseWrapper

import io.reactivex.Single

class QuestionnaireNetworkManagerWSO2 : BaseNetworkManager<QuestionnaireApiWSO2>(QuestionnaireApiWSO2::class.java) {


    /**
     * Uses the same config option as the Rest manager, but under the ServerServices/bnhp-api/ path
     * and with an extra true flag passed to the Builder.
     */
    override fun getServerConfig(): ApiConfig {
        return ApiConfig.Builder(ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY, NetworkManagerConfig.mBaseUrl + "ServerServices/bnhp-api/", "1", true).build()
    }

    override fun getAppId(): String {
        return "bankApp3Generation"
    }

    override fun getHeaders(): ArrayList<Pair<String, String>> {
        return ArrayList()
    }


    /**
     * The order is swapped relative to the parameter list: the body receives otherExpenses before
     * otherIncome.
     */
    fun additionalQuestions(questionnaireId: Long, questionnaireType: Int, creditOfferId: String, otherIncome:String, otherExpenses: String): Single<ResponseWrapper<QuestionnaireAdditionalQuestionsResponseModelWSO2>> {
        return api.questionnaireAdditionalQuestions(QuestionnaireAdditionalQuestionsRequestBodyWSO2(questionnaireId, questionnaireType, creditOfferId, otherExpenses, otherIncome))
    }


    fun getQuestionnaireConstruction(): Single<ResponseWrapper<QuestionnaireConstructionResponseModelWSO2>> {
        return api.questionnaireConstruction()
    }

    /**
     * Adds four answers for every owner and a fifth, the residence answer, only at index 0. Each
     * answer repeats its code as the first and last arguments and the owner's value as both middle
     * arguments. For example, two owners yield 5 answers and then 4.
     */
    private fun getCustomerQuestionModel(owner: Owners, index: Int): List<CustomerQuestionsModel> {
        val answers = ArrayList<CustomerQuestionsModel>()
        answers.add(CustomerQuestionsModel("FAMILY_STATUS_CODE", owner.familyStatusCode, owner.familyStatusCode, "FAMILY_STATUS_CODE"))
        answers.add(CustomerQuestionsModel("INCOME_SOURCE_CODE", owner.incomeSourceCode, owner.incomeSourceCode, "INCOME_SOURCE_CODE"))
        answers.add(CustomerQuestionsModel("WORK_SENIORITY_CODE", owner.workSeniorityCode, owner.workSeniorityCode, "WORK_SENIORITY_CODE"))
        answers.add(CustomerQuestionsModel("CREDIT_CARD_CODE", owner.creditCardOwnerCode, owner.creditCardOwnerCode, "CREDIT_CARD_CODE"))
        // Residence is only asked for the first owner
        if (index < 1) {
            answers.add(CustomerQuestionsModel("RESIDENCE_CODE", owner.accommodationTypeCode, owner.accommodationTypeCode, "RESIDENCE_CODE"))
        }
        return answers
    }

    // Falls back to 0 when the party id is missing or not numeric
    private fun getPartySN(index: Int, partyId: String?): Long {
        return try {
            // The !! turns a null partyId into a NullPointerException, which the catch below
            // handles the same way as a non-numeric string.
            partyId!!.toLong()
        } catch (e: Exception) {
            Log.e(QuestionnaireNetworkManagerWSO2::class.java.name, "Invalid PartyId of owner#${index}. partyId set to 0. Error reason: $e")
            0
        }
    }

    fun saveQuestionnaireResults(creditOfferId: String, productPurposeCode: String, rentExpenseMonthlyAmount: Int, mortgageMonthlyPaymentAmt: Int, partyId: String?, owners: ArrayList<Owners>?): Single<ResponseWrapper<QuestionnaireAssessmentResponseModelWSO2>> {

        val customerQuestionsReplies = ArrayList<CustomerQuestionsReply>()

        // Owner order matters, because the index decides whether the residence answer is added and
        // is also written to the log for a bad party id. A null list leaves the replies empty
        // instead of throwing.
        owners?.forEachIndexed { index, owner -> customerQuestionsReplies.add(CustomerQuestionsReply(getPartySN(index, owner.partyId), getCustomerQuestionModel(owner, index))) }

        // The value starts at 0, so a non-numeric code such as "abc" leaves that default in place
        // after the failure is logged.
        var purposeCode = 0
        try {
            purposeCode = productPurposeCode.toInt()
        } catch (e: Exception) {
            Log.e(QuestionnaireNetworkManagerWSO2::class.java.name, "Invalid productPurposeCode. purposeCode set to 0. Error reason: $e")
        }

        // This only writes a log line; the request is still sent with the empty id.
        if (creditOfferId.isEmpty()) {
            Log.e(QuestionnaireNetworkManagerWSO2::class.java.name, "creditOfferId found empty before calling Questionnaire Assessment Service")
        }

        // Rent and mortgage amounts go out as Doubles, and the fifth body argument is always the
        // fixed value 1.
        return api.questionnaireAssessment(QuestionnaireAssessmentRequestBodyWSO2(LoanPurposeCodeQuestionnaireAssessment(purposeCode), rentExpenseMonthlyAmount.toDouble(), mortgageMonthlyPaymentAmt.toDouble(), creditOfferId, 1, customerQuestionsReplies))
    }
}
