/*
 * Turns plain screen values into the nested WSO2 request bodies and sends them through
 * PointOfSaleApi, using the api instance that BaseNetworkManager builds from this object's server
 * config. The action-type constants are written first into the PATCH bodies, which is the only
 * thing that separates calculate, check or approve, and submit on their shared URL. CALC and
 * SUBMIT are fixed inside this object, while CHECK and APPROVE are public so callers can pass them
 * in. The object holds only constants, so there is no mutable state between calls.
 */
package com.ralraro.network.pointOfSale

import android.util.Pair

import app.login.ApiConfig
import app.network.api.model.ResponseWrapper
import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.loan.wso2.CalcRequestModelWSO2
import com.ralraro.requests.loan.wso2.CreateProposalForProviderRequestBodyWSO2
import com.ralraro.requests.loan.wso2.CreditProductUniqueCodeRequestModelWSO2Pos
import com.ralraro.requests.loan.wso2.LoanDefinitionRequestModelWSO2Pos
import com.ralraro.requests.loan.wso2.LoanPurposeCodeRequestModelWSO2
import com.ralraro.requests.loan.wso2.LoanPurposeCodeWSO2Pos
import com.ralraro.requests.loan.wso2.MomentLoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.OnStartPosBody
import com.ralraro.requests.loan.wso2.POSOnCheckApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.POSOnSubmitRequestBodyWSO2
import com.ralraro.requests.loan.wso2.ProviderInfo
import com.ralraro.requests.loan.wso2.SubmitRequestObject
import com.ralraro.response.loan.wso2.LoanGetDocResponseModelWSO2
import com.ralraro.response.loan.wso2.POSCalcResponseModelWSO2
import com.ralraro.response.loan.wso2.POSCarStartResponseModelWSO2
import com.ralraro.response.loan.wso2.POSCheckOrApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.POSOnSubmitResponseWSO2

import io.reactivex.Single

object PointOfSaleNetworkManager : BaseNetworkManager<PointOfSaleApi>(PointOfSaleApi::class.java) {

    private const val ACTION_TYPE_CALC = "CALC"
    const val ACTION_TYPE_CHECK = "CHECK"
    const val ACTION_TYPE_APPROVE = "APPROVE"
    private const val ACTION_TYPE_SUBMIT = "SUBMIT"
    const val AUTOMATIC = "AUTOMATIC"
    const val BRANCH = "BRANCH"
    const val ID_PARAM = "id"
    const val MESSAGE_PARAM = "message"
    override fun getAppId(): String {
        return "APP_ID_PLACEHOLDER"
    }

    /**
     * An empty list means this manager adds no headers of its own; the "mobile: ca" header comes
     * from the annotations in PointOfSaleApi.
     */
    override fun getHeaders(): ArrayList<Pair<String, String>> {
        return ArrayList()
    }

    /**
     * The relative endpoint paths are appended to this base, e.g. "immediate-loan/v7/..." resolves
     * to mBaseUrl + "ServerServices/bank-api/immediate-loan/v7/..."; the trailing slash is needed
     * for that resolution.
     */
    override fun getServerConfig(): ApiConfig {
        return ApiConfig.Builder(
            ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY,
            NetworkManagerConfig.mBaseUrl + "ServerServices/bank-api/",
            "1",
            true
        ).build()
    }

    fun createProposalForProvider(creditOfferBundleSource: String, proposalAmount: Double,providerInfo: ProviderInfo) = api.createProposalsForProvider(
        CreateProposalForProviderRequestBodyWSO2(
           creditOfferBundleSource,proposalAmount,providerInfo
        )
    )

    // Only the part of the given url before "/pdf" is appended to the document path
    fun getDocRequest(url: String): Single<LoanGetDocResponseModelWSO2> {
        // The url is concatenated directly, so it must start with "/": "/requests/55/doc/pdf"
        // yields "immediate-loan/v5/credit-offer/v1/credit-offer/requests/55/doc". If "/pdf" is
        // absent, substringBefore returns the whole url unchanged.
        return api.getNDLDoc("immediate-loan/v5/credit-offer/v1/credit-offer" + url.substringBefore("/pdf"))
    }

    fun onCalcPosRequest(
        amount: String,
        creditOfferId: String,
        loanPurposeCode: String,
        period: String,
        paymentDate: String,
        isFlexible: Boolean,
        lastPaymentAmount: String
    ): Single<ResponseWrapper<POSCalcResponseModelWSO2>> {
        // Flexible plans set flexiblePaymentSelected to "FLEXIBLE" and send lastPaymentAmount,
        // while the fixed branch uses the positional constructor and drops lastPaymentAmount. Both
        // send CALC with the same creditOfferId.
        return if (isFlexible) {
            api.onCalc(
                MomentLoanCalcRequestBodyWSO2(
                    ACTION_TYPE_CALC,
                    CalcRequestModelWSO2(
                        lastPaymentAmount = lastPaymentAmount,
                        flexiblePaymentSelected = "FLEXIBLE",
                        firstPaymentDate = paymentDate,
                        loanPurposeCode = LoanPurposeCodeRequestModelWSO2(loanPurposeCode),
                        periodInMonth = period,
                        amount = amount,
                    ),
                    creditOfferId
                )
            )
        } else {
            api.onCalc(
                MomentLoanCalcRequestBodyWSO2(
                    ACTION_TYPE_CALC,
                    CalcRequestModelWSO2(
                        amount, period, paymentDate,
                        LoanPurposeCodeRequestModelWSO2(
                            loanPurposeCode
                        )
                    ),
                    creditOfferId
                )
            )
        }
    }

    /**
     * actionType is forwarded as given with no check, so a value other than ACTION_TYPE_CHECK or
     * ACTION_TYPE_APPROVE reaches the server unchanged.
     */
    fun onCheckOrApprovePosRequest(
        actionType: String,
        creditOfferId: String
    ): Single<ResponseWrapper<POSCheckOrApproveResponseModelWSO2>> {
        return api.onCheckOrApprove(POSOnCheckApproveRequestBodyWSO2(actionType,creditOfferId))
    }

    fun onPerformPosRequest(
        loanSN: Int,
        loanTypeCodeCode: Int,
        loanTypeCodeSubCode: Int
    ): Single<ResponseWrapper<POSOnSubmitResponseWSO2>> {
        return api.onPerform(loanSN, loanTypeCodeCode, loanTypeCodeSubCode)
    }

    /**
     * The nullable code, amount and purpose are always wrapped in their nested objects, so a null
     * becomes a null field inside an object rather than a missing object.
     */
    fun onStartPosRequest(
        creditProductUniqueCode: Int?,
        offerFlowTypeId: String,
        creditProductId: String,
        amount: Long?,
        loanPurposeCode: Int?
    ): Single<ResponseWrapper<POSCarStartResponseModelWSO2>> {
        // creditProductId is placed in the body's creditProposalId field, and offerFlowTypeId goes
        // to offerFlowType.
        return api.onStartPosLoanRequest(
            OnStartPosBody(
                creditProductUniqueCode = CreditProductUniqueCodeRequestModelWSO2Pos(
                    creditProductUniqueCode
                ),
                loanDefinition = LoanDefinitionRequestModelWSO2Pos(
                    amount,
                    LoanPurposeCodeWSO2Pos(loanPurposeCode)
                ),
                creditProposalId = creditProductId,
                offerFlowType = offerFlowTypeId
            )
        )
    }

    fun onSubmitPosRequest(creditOfferId: String, isLoanSuspended: Boolean?): Single<ResponseWrapper<POSOnSubmitResponseWSO2>> {
        // The second SubmitRequestObject argument is always true, and a null isLoanSuspended is
        // passed through unchanged.
        return api.onSubmit(POSOnSubmitRequestBodyWSO2(ACTION_TYPE_SUBMIT,creditOfferId,SubmitRequestObject(isLoanSuspended,true)))
    }

}
