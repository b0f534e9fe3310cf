/*
 * Exposes the questionnaire and coexistence calls as one shared singleton. Each public method
 * forwards its arguments to the inherited api of type QuestionnaireApiRest, packing some of them
 * into a request body, and returns that Single unchanged.
 */
package com.ralraro.network.questionnaire

import android.util.Pair

import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.loan.OtherIncomeExpensesBody
import com.ralraro.requests.loan.QuestioneryBody
import com.ralraro.requests.loan.data.Owners
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.loan.CreditInitResponse
import com.ralraro.response.loan.QuestionResponse

import app.login.ApiConfig

import io.reactivex.Single

object QuestionnaireNetworkManagerRest : BaseNetworkManager<QuestionnaireApiRest>(QuestionnaireApiRest::class.java) {


    /**
     * Requests go under the shared NetworkManagerConfig.mBaseUrl plus the ServerServices/ segment,
     * with the CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY option.
     */
    override fun getServerConfig(): ApiConfig {
        return ApiConfig.Builder(ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY, NetworkManagerConfig.mBaseUrl + "ServerServices/", "1").build()
    }

    override fun getAppId(): String {
        return "bankApp3Generation"
    }

    /**
     * A new empty list is returned on every call, so this manager adds no extra headers.
     */
    override fun getHeaders(): ArrayList<Pair<String, String>> {
        return ArrayList()
    }


    fun checkCoexistence (creditProductGroupCode:String): Single<CoexistenceResponse> {
        return api.checkCoexistence(creditProductGroupCode)
    }

    fun initViewData(): Single<CreditInitResponse> {
        return api.initViewData()
    }

    /**
     * The body's constructor order differs from this method's parameters: owners comes before
     * questionnaireTypeCode, and the second argument is always the literal 0.
     */
    fun questionerResultNDL(workModeCode: Int, productPurposeCode: String, serviceTypeCode: Int, mortgageMonthlyPaymentAmt: Int, questionnaireTypeCode: Int, partyId: String?, rentExpenseMonthlyAmount: Int, owners: ArrayList<Owners>?): Single<QuestionResponse> {
        return api.questioneryResultNDL(QuestioneryBody(workModeCode, 0, productPurposeCode, serviceTypeCode, mortgageMonthlyPaymentAmt, owners, questionnaireTypeCode,partyId, rentExpenseMonthlyAmount))
    }

    /**
     * The body gets otherExpenses in its first three constructor arguments and otherIncome in its
     * last three.
     */
    fun initOtherIncomeExpensesRequest(otherIncome:String, otherExpenses: String): Single<Any> {
        return api.otherIncomeExpensesRequest(OtherIncomeExpensesBody(otherExpenses, otherExpenses, otherExpenses, otherIncome, otherIncome, otherIncome))
    }

}
