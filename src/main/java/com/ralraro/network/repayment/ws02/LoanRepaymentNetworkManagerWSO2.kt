/*
 * Turns plain loan values into the nested WSO2 request bodies and sends them through
 * LoanRepaymentApiWSO2. The flow runs repaymentInit first, then repaymentCommissionCalc,
 * repaymentApprove and repaymentDone on the same requestId. Each of these returns the interface's
 * Single unchanged. getPdf builds the legal-document URL itself, from the same base URL that
 * getServerConfig uses. It is a class rather than an object, so each instance has its own
 * base-manager state.
 */
package com.ralraro.network.repayment.ws02

import android.util.Pair

import app.login.ApiConfig
import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.repayment.wso2.CurrencyCodeResponse
import com.ralraro.requests.repayment.wso2.LoanRepaymentApproveRequestBodyWSO2
import com.ralraro.requests.repayment.wso2.LoanRepaymentCalcRequestBodyWSO2
import com.ralraro.requests.repayment.wso2.LoanRepaymentDoneRequestBodyWSO2
import com.ralraro.requests.repayment.wso2.LoanRepaymentInitRequestBodyWSO2
import com.ralraro.requests.repayment.wso2.LoanTypeCodeResponse
import com.ralraro.requests.repayment.wso2.RepaymentApproveInputResponse
import com.ralraro.requests.repayment.wso2.RepaymentCommissionCalcInputResponse
import com.ralraro.requests.repayment.wso2.RepaymentDoneInputResponse
import com.ralraro.requests.repayment.wso2.RequestedRepaymentDetailsResponse
import com.ralraro.response.common.GeneralPdfResponse

import java.util.ArrayList

import io.reactivex.Single

class LoanRepaymentNetworkManagerWSO2 :
        BaseNetworkManager<LoanRepaymentApiWSO2>(LoanRepaymentApiWSO2::class.java) {

    companion object {
        @JvmStatic
        val ACTION_TYPE_CALC = "COMMISSION_CALC"
        @JvmStatic
        val ACTION_TYPE_APPROVE = "APPROVE"
        @JvmStatic
        val ACTION_TYPE_SUBMIT = "SUBMIT"
    }

    /**
     * Puts the four values, with the type code first, into RepaymentCommissionCalcInputResponse
     * inside the calc body. requestId picks the order in the path.
     */
    fun repaymentCommissionCalc(
            requestId: String, repaymentTypeCode: Int, repaymentSpreadMethodCode: Int,
            debtAmount: Double, repaymentDate: String) =
            api.repaymentCalc(requestId, LoanRepaymentCalcRequestBodyWSO2(
            RepaymentCommissionCalcInputResponse(
                    repaymentTypeCode, repaymentSpreadMethodCode, debtAmount, repaymentDate
            )
    ))

    /**
     * The argument order differs from repaymentCommissionCalc, since typeCode comes last here. The
     * values are wrapped three levels deep, into RequestedRepaymentDetailsResponse,
     * RepaymentApproveInputResponse and the approve body.
     */
    fun repaymentApprove(
            requestId: String, spreadMethodCode: Int, amount: Double, date: String, typeCode: Int) =
            api.repaymentApprove(requestId, LoanRepaymentApproveRequestBodyWSO2(
                    RepaymentApproveInputResponse(
                            RequestedRepaymentDetailsResponse(
                                    spreadMethodCode, amount, date, typeCode
                            )
                    )
            ))

    /**
     * The submit body carries only the acceptance flag.
     */
    fun repaymentDone(
            requestId: String,
            partyAcceptationExistenceSwitch: Boolean) =
            api.repaymentDone(requestId, LoanRepaymentDoneRequestBodyWSO2(
                    RepaymentDoneInputResponse(partyAcceptationExistenceSwitch)))

    /**
     * Groups code and subCode into LoanTypeCodeResponse, where subCode may be null, and
     * codeResponse into CurrencyCodeResponse. The account type and loanSN sit next to them at the
     * top level.
     */
    fun repaymentInit(creditAccountTypeCode: Int, code: Int, subCode: Int?, codeResponse: Int, loanSN: Int) =
            api.repaymentInit(LoanRepaymentInitRequestBodyWSO2(
                    creditAccountTypeCode,
                    LoanTypeCodeResponse(code, subCode),
                    CurrencyCodeResponse(codeResponse),
                    loanSN
            ))

    /**
     * For id "42", this requests mBaseUrl +
     * "ServerServices/bank-api/loan-order/repayment/v1/orders/42/legal_doc?data=true". The id is
     * joined in without escaping.
     */
    fun getPdf(id: String): Single<GeneralPdfResponse> =
            api.getPdf(
                NetworkManagerConfig.mBaseUrl + "ServerServices/bank-api/loan-order/repayment/v1/orders/" + id + "/legal_doc",
                data = "true")

    override fun getAppId(): String = "YOUR_APP_ID"

    override fun getHeaders(): ArrayList<Pair<String, String>> = ArrayList()

    /**
     * The root ends in "bank-api/", so the interface's relative "loan-order/..." paths resolve
     * beneath it. This matches the prefix that getPdf writes out by hand.
     */
    override fun getServerConfig(): ApiConfig =
            ApiConfig.Builder(
                ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY,
                "${NetworkManagerConfig.mBaseUrl}ServerServices/bank-api/",
                "1",
                true
            ).build()
}
