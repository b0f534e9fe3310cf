/*
 * Wraps the green-credit and moment-loan REST calls in one Kotlin object whose methods hand their
 * arguments to the inherited api, typed by GreenCreditApiRest, and return its Single unchanged.
 * The overrides at the top give the base manager an app id, an empty extra-header list and an
 * ApiConfig rooted at the ServerServices path. The other methods either pass plain values straight
 * through or first pack them into a request-body object. The object keeps no state of its own, so
 * the only shared values are the base URL and the session profile id, both read at call time.
 */
package com.ralraro.network.loan

import android.util.Pair

import app.login.ApiConfig
import app.login.SessionStore

import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.loan.DwhRequestBody
import com.ralraro.requests.loan.FastApprovalBody
import com.ralraro.requests.loan.LoanApprovalRequestBody
import com.ralraro.requests.loan.LoanRequestBody
import com.ralraro.requests.loan.MomentLoanRequestBody
import com.ralraro.requests.loan.QuestioneryBody
import com.ralraro.requests.loan.SaveRequestBody
import com.ralraro.requests.loan.data.Owners
import com.ralraro.response.common.AttachmentsResponse
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.BrunchApprovalResponse
import com.ralraro.response.loan.CheckLoanResponse
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.loan.CreditInitResponse
import com.ralraro.response.loan.FinalApprovalResponse
import com.ralraro.response.loan.GetLoansResponse
import com.ralraro.response.loan.GreenCreditAttachmentsRequest
import com.ralraro.response.loan.ImplementLoanResponse
import com.ralraro.response.loan.InitLoanRequestResponse
import com.ralraro.response.loan.LoanRequestApproveResponse
import com.ralraro.response.loan.LoanRequestResponse
import com.ralraro.response.loan.LoansWorldStatusLoanResponse
import com.ralraro.response.loan.PutLoanRequest
import com.ralraro.response.loan.QuestionResponse
import com.ralraro.response.loan.wso2.LoanGetDocResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanGetDocResponseModelWSO2

import java.util.ArrayList

import io.reactivex.Single

/**
 * Being an object, one instance serves the whole process, and the GreenCreditApiRest class literal
 * handed to the base constructor types the api property that every method below calls.
 */
object GreenCreditNetworkManagerRest : BaseNetworkManager<GreenCreditApiRest>(GreenCreditApiRest::class.java){

    /**
     * A fixed identifier string is returned to the base manager on each call.
     */
    override fun getAppId(): String {
        return "bankApp3Generation"
    }

    /**
     * A new empty list is returned each time, so this manager adds no headers of its own, and a
     * caller that changes the result cannot affect later calls.
     */
    override fun getHeaders(): ArrayList<Pair<String, String>> {

        return ArrayList()

    }

    /**
     * A fresh ApiConfig is built on every call, so a later change to NetworkManagerConfig.mBaseUrl
     * is picked up the next time this is read. "ServerServices/" is appended with no separator, so
     * the base URL needs its own trailing slash.
     */
    override fun getServerConfig(): ApiConfig {

        // Config type 3 (token with account integrity), services base URL, API version "1"
        val builder = ApiConfig.Builder(
            ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY,
            NetworkManagerConfig.mBaseUrl + "ServerServices/",
            "1"
        )
        return builder.build()

    }

    fun getLoanProduct(): Single<GetLoansResponse> {
        return api.getLoanProduct()
    }

    fun checkCoexistence(creditProductGroupCode: String): Single<CoexistenceResponse> {
        return api.checkCoexistence(creditProductGroupCode)
    }

    /**
     * Despite the name, the request goes to api.checkLoanRequest. The four routing strings pass
     * through untouched, while the six loan fields are packed in this order into a
     * LoanRequestBody, with purpose and message indication allowed to be null.
     */
    fun approveLoanRequest(
        create: String,
        patch: String,
        step: String,
        view: String,
        requestedLoanAmount: String,
        requestedLoanPeriod: String,
        loanPurpose: String?,
        messageReceiveIndication: String?,
        mCreditProductID: String,
        mCreditFirstPaymentDate: String
    ): Single<CheckLoanResponse> {
        return api.checkLoanRequest(
            create,
            patch,
            step,
            view,
            LoanRequestBody(
                requestedLoanAmount,
                requestedLoanPeriod,
                loanPurpose,
                messageReceiveIndication,
                mCreditProductID,
                mCreditFirstPaymentDate
            )
        )
    }

    /**
     * The url is passed on as given, together with the fixed string "true" as the second argument.
     */
    fun getPdf(url: String): Single<GeneralPdfResponse> {
        return api.getPdf(url,"true")
    }

    /**
     * Only the part of url before the first "/pdf" is kept, and it is appended directly to the v1
     * credit-offer path, so "/123/pdf" gives a path ending in "credit-offer/123". A url without
     * "/pdf" is appended whole, so url must supply its own leading slash.
     */
    fun getDocRequest(url: String): Single<MomentLoanGetDocResponseModelWSO2> {
        return api.getNDLDoc("bank-api/immediate-loan/v1/credit-offer/v1/credit-offer"+url.substringBefore("/pdf"))
    }

    /**
     * The trimming is the same as in getDocRequest, but it is applied against the v2
     * immediate-loan path and returns the multi-channel response model.
     */
    fun getDocRequestMultiChannelLoan(url: String): Single<LoanGetDocResponseModelWSO2> {
        return api.getNDLDocMultiChannelLoan("bank-api/immediate-loan/v2/credit-offer/v1/credit-offer"+url.substringBefore("/pdf"))
    }

    fun sendAttachments(greenCreditAttachmentsRequest: GreenCreditAttachmentsRequest): Single<AttachmentsResponse> {

        return api.sendAttachments(greenCreditAttachmentsRequest)
    }

    /**
     * Unlike the save and approve calls, every value, including the product id and the nullable
     * remaining limit, is forwarded as a separate argument rather than wrapped in a body.
     */
    fun undoLoanRequest(
        action: String,
        patch: String,
        step: String,
        view: String,
        creditProductId: String,
        loanRemainingCreditLimitAmount: String?
    ): Single<Any> {
        return api.undoLoanRequest(
            action,
            patch,
            step,
            view,
            creditProductId,
            loanRemainingCreditLimitAmount
        )
    }

    /**
     * Phone number, prefix and message indication may each be null and are packed with the product
     * id into a SaveRequestBody. The response type is the same CheckLoanResponse that
     * approveLoanRequest returns.
     */
    fun saveLoanRequest(
        create: String,
        patch: String,
        step: String,
        view: String,
        phoneNumber: String?,
        phoneNumberPrefix: String?,
        messageReceiveIndication: String?,
        creditProductId: String
    ): Single<CheckLoanResponse> {
        return api.saveLoanRequest(
            create,
            patch,
            step,
            view,
            SaveRequestBody(
                phoneNumber,
                phoneNumberPrefix,
                messageReceiveIndication,
                creditProductId
            )
        )
    }

    fun brunchApprovalRequest(
        action: String,
        view: String
    ): Single<BrunchApprovalResponse> {
        return api.brunchApprovalRequest(
            action,
            view
        )
    }

    /**
     * Payment amount and requested date travel in a LoanApprovalRequestBody, while the routing
     * strings are forwarded separately.
     */
    fun initApprovalRequest(
        create: String,
        patch: String,
        step: String,
        view: String,
        paymentAmount: String,
        requestedPaymentDate: String
    ): Single<ImplementLoanResponse> {
        return api.initApprovalRequest(
            create,
            patch,
            step,
            view,
            LoanApprovalRequestBody(
                paymentAmount,
                requestedPaymentDate
            )
        )
    }

    /**
     * This builds a QuestioneryBody whose second field is always the literal 0 and whose owners
     * may be null. The body's field order differs from this method's parameter order, with owners
     * placed sixth.
     */
    fun questionerResult(
        workModeCode: Int,
        productPurposeCode: String,
        serviceTypeCode: Int,
        mortgageMonthlyPaymentAmt: Int,
        questionnaireTypeCode: Int,
        partyId: String?,
        rentExpenseMonthlyAmount: Int,
        owners: ArrayList<Owners>?
    ): Single<QuestionResponse> {
        return api.questioneryResult(
            QuestioneryBody(
                workModeCode,
                0,
                productPurposeCode,
                serviceTypeCode,
                mortgageMonthlyPaymentAmt,
                owners,
                questionnaireTypeCode,
                partyId,
                rentExpenseMonthlyAmount
            )
        )
    }

    /**
     * This builds exactly the same body as questionerResult and differs only in calling the api's
     * NDL questionnaire method.
     */
    fun questionerResultNDL(
        workModeCode: Int,
        productPurposeCode: String,
        serviceTypeCode: Int,
        mortgageMonthlyPaymentAmt: Int,
        questionnaireTypeCode: Int,
        partyId: String?,
        rentExpenseMonthlyAmount: Int,
        owners: ArrayList<Owners>?
    ): Single<QuestionResponse> {
        return api.questioneryResultNDL(
            QuestioneryBody (
                workModeCode,
                0,
                productPurposeCode,
                serviceTypeCode,
                mortgageMonthlyPaymentAmt,
                owners,
                questionnaireTypeCode,
                partyId,
                rentExpenseMonthlyAmount
            )
        )
    }

    fun resetMomentFlow(
        step: String,
        productId: String?
    ): Single<Any> {
        return api.resetMomentFlow(
            step,
            productId
        )
    }

    fun initViewData(): Single<CreditInitResponse> {
        return api.initViewData()

    }

    fun getStatusLoan(): Single<LoansWorldStatusLoanResponse> {
        return api.getStatusLoan()
    }

    /**
     * The argument order differs from undoLoanRequest. The product id comes second, between action
     * and view, and there are no patch or step values.
     */
    fun initLoanRequest(
        action: String,
        creditProductId: String,
        view: String,
        loanRemainingCreditLimitAmount: String?
    ): Single<PutLoanRequest> {
        return api.initLoanRequest(
            action,
            creditProductId,
            view,
            loanRemainingCreditLimitAmount
        )
    }

    fun initMomentLoanRequest(
        creditProductId: String
    ) : Single<InitLoanRequestResponse> {
        return api.initMomentLoanRequest(creditProductId)
    }

    /**
     * firstPaymentDate is turned into text before packing, so 15 is sent as "15", and the fifth
     * body field is always the literal 1. The body order also differs from the parameters, with
     * the product id first and the requested period last.
     */
    fun approveMomentLoanRequest(
        patch: String,
        step: String,
        creditProductId: String,
        loanPurpose: String,
        loanAmount: String,
        mLoanRequestedPurposeDescription: String,
        requestedLoanPeriod: String,
        firstPaymentDate: Int
    ): Single<LoanRequestResponse> {
        return api.approveMomentLoanRequest(
            patch,
            step,
            MomentLoanRequestBody(
                creditProductId,
                firstPaymentDate.toString(),
                loanPurpose,
                mLoanRequestedPurposeDescription,
                1,
                loanAmount,
                requestedLoanPeriod
            )
        )
    }

    /**
     * This packs the same MomentLoanRequestBody as approveMomentLoanRequest and differs only in
     * the api method called and the LoanRequestApproveResponse it yields.
     */
    fun successMomentLoanRequest(
        patch: String,
        step: String,
        creditProductId: String,
        loanPurpose: String,
        loanAmount: String,
        mLoanRequestedPurposeDescription: String,
        requestedLoanPeriod: String,
        firstPaymentDate: Int
    ): Single<LoanRequestApproveResponse> {
        return api.successMomentLoanRequest(
            patch,
            step,
            MomentLoanRequestBody(
                creditProductId,
                firstPaymentDate.toString(),
                loanPurpose,
                mLoanRequestedPurposeDescription,
                1,
                loanAmount,
                requestedLoanPeriod
            )
        )
    }

    /**
     * Only the product id goes into the FastApprovalBody, and the routing strings are forwarded as
     * separate arguments.
     */
    fun fastApprovalRequest(
        create: String,
        patch: String,
        step: String,
        view: String,
        creditProductId: String
    ): Single<FinalApprovalResponse> {
        return api.fastApprovalRequest(
            create,
            patch,
            step,
            view,
            FastApprovalBody(
                creditProductId
            )
        )
    }

    /**
     * The customer text gets " @@ " and the profile id appended, so "abc" with profile id "P1"
     * becomes "abc @@ P1". Through Kotlin's string template, a null text yields "null @@ P1". The
     * nullable ints pass through as given.
     */
    fun reportDwh(
        currentStep: Int?,
        steps: Int?,
        messageTypeCode: Int?,
        supportActionID: Int?,
        integrityHeader: String?,
        activityInitiatorCode: Int?,
        customerText: String?,
        activityCode: Int?
    ): Single<Any> {
        // The session's profile id is sent in place of integrityHeader
        return api.reportDwh(DwhRequestBody(currentStep, steps, messageTypeCode, supportActionID,
            SessionStore.getInstance().profileId, activityInitiatorCode, "$customerText @@ "+ SessionStore.getInstance().profileId, activityCode)
        )

    }

}
