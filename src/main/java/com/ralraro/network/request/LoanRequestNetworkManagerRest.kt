/*
 * Exposes the loan-request REST calls as one singleton on top of BaseNetworkManager, which
 * supplies the `api` proxy for LoanRequestApiRest. Each method packs its arguments into a request
 * body or query values, adds any fixed values the endpoint expects, and returns the RxJava Single
 * from `api` without subscribing. The caller therefore decides when the request runs and on which
 * scheduler. The base URL is the shared NetworkManagerConfig host plus "ServerServices/". Apart
 * from that configuration, the object holds no state of its own, so its methods can be called in
 * any order.
 */
package com.ralraro.network.request

import app.login.ApiConfig
import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.loan.BitInitRequestBody
import com.ralraro.requests.loan.CarLoanCalcBody
import com.ralraro.requests.loan.CarLoanSuggestionsBody
import com.ralraro.requests.loan.DwhRequestBody
import com.ralraro.requests.loan.FastApprovalBody
import com.ralraro.requests.loan.LoanApprovalRequestBody
import com.ralraro.requests.loan.LoanRequestBody
import com.ralraro.requests.loan.MomentLoanRequestBody
import com.ralraro.requests.loan.OtherIncomeExpensesBody
import com.ralraro.requests.loan.QuestioneryBody
import com.ralraro.requests.loan.SaveRequestBody
import com.ralraro.requests.loan.data.Owners
import com.ralraro.response.common.AttachmentsResponse
import com.ralraro.response.common.ChanaConsentTypeResponse
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.BitLoanInitResponse
import com.ralraro.response.loan.BrunchApprovalResponse
import com.ralraro.response.loan.CarAgenciesInfoResponse
import com.ralraro.response.loan.CarLoanSuggestionsResponse
import com.ralraro.response.loan.CheckLoanResponse
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.loan.CreditInitResponse
import com.ralraro.response.loan.FinalApprovalResponse
import com.ralraro.response.loan.GreenCreditAttachmentsRequest
import com.ralraro.response.loan.ImplementLoanResponse
import com.ralraro.response.loan.InitLoanRequestResponse
import com.ralraro.response.loan.LoanRequestApproveResponse
import com.ralraro.response.loan.LoanRequestResponse
import com.ralraro.response.loan.LoansWorldStatusLoanResponse
import com.ralraro.response.loan.ModernizationKeyResponse
import com.ralraro.response.loan.PutLoanRequest
import com.ralraro.response.loan.QuestionResponse
import com.ralraro.response.loan.RangesAndGoalsResponse
import com.ralraro.response.loan.SocialSecurityIncomeRequest
import com.ralraro.response.loan.SocialSecurityIncomeResponse
import com.ralraro.response.loan.SuggestionsRequest
import com.ralraro.response.loan.SuggestionsResponse
import com.ralraro.response.loan.wso2.LoanGetDocResponseModelWSO2

import java.util.ArrayList

import io.reactivex.Single

/**
 * The type argument and the class literal tell the base class which interface to build, and `api`
 * in every method below is that interface.
 */
object LoanRequestNetworkManagerRest : BaseNetworkManager<LoanRequestApiRest>(LoanRequestApiRest::class.java) {
    // config type 3: adds the token and account integrity headers
    override fun getServerConfig(): ApiConfig =
        ApiConfig.Builder(
            ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY,
            NetworkManagerConfig.mBaseUrl + "ServerServices/",
            "1").build()

    /**
     * A fixed identifier that overrides the base class value and is the same for every call from
     * this manager.
     */
    override fun getAppId(): String = "bankApp3Generation"

    /**
     * productId is passed through even when null, and the Any result means callers get no typed
     * payload back.
     */
    fun resetMomentFlow(step: String, productId: String?) : Single<Any> =
        api.resetMomentFlow(step, productId)

    /**
     * Both values are forwarded as strings, so no numeric check of the maximum amount happens
     * here.
     */
    fun initMomentLoanRequest(creditProductId: String, possibleMaxLoanAmount: String): Single<InitLoanRequestResponse> =
        api.initMomentLoanRequest(creditProductId, possibleMaxLoanAmount)

    /**
     * The body is built positionally, so it does not follow this parameter list: firstPaymentDate
     * is its second argument and a fixed 1 sits fifth. Every argument is a String, so swapping two
     * of them still compiles and silently sends wrong fields.
     */
    fun approveMomentLoanRequest(patch: String,
                                step: String,
                                creditProductId: String,
                                loanPurpose: String,
                                loanAmount: String,
                                mLoanRequestedPurposeDescription: String,
                                requestedLoanPeriod: String,
                                firstPaymentDate: String): Single<LoanRequestResponse> =
            api.approveMomentLoanRequest(
                patch,
                step,
                MomentLoanRequestBody(
                    creditProductId,
                    firstPaymentDate,
                    loanPurpose,
                    mLoanRequestedPurposeDescription,
                    1,
                    loanAmount,
                    requestedLoanPeriod))

    /**
     * Builds the same MomentLoanRequestBody as approveMomentLoanRequest, including the fixed 1.
     * Only the endpoint and the response type differ, so a change to one body should be mirrored
     * in the other.
     */
    fun successMomentLoanRequest(patch: String,
                                step: String,
                                creditProductId: String,
                                loanPurpose: String,
                                loanAmount: String,
                                mLoanRequestedPurposeDescription: String,
                                requestedLoanPeriod: String,
                                firstPaymentDate: String): Single<LoanRequestApproveResponse> =
        api.successMomentLoanRequest(
            patch,
            step,
            MomentLoanRequestBody(
                creditProductId,
                firstPaymentDate,
                loanPurpose,
                mLoanRequestedPurposeDescription,
                1,
                loanAmount,
                requestedLoanPeriod))

    /**
     * Named arguments map each value to its field regardless of order, and the three nullable
     * phone and message values reach the body as null when absent.
     */
    fun saveLoanRequest(create: String, patch: String, step: String, view: String, phoneNumber: String?, phoneNumberPrefix: String?,
                        messageReceiveIndication: String?, creditProductId: String): Single<CheckLoanResponse> =
            api.saveLoanRequest(create, patch, step, view,
                    SaveRequestBody(
                            phoneNumber = phoneNumber,
                            phoneNumberPrefix = phoneNumberPrefix,
                            messageReceiveIndication = messageReceiveIndication,
                            creditProductId = creditProductId))

    /**
     * Despite its name, this sends to api.checkLoanRequest, and mCreditProductID and
     * mCreditFirstPaymentDate become the body's creditProductId and firstPaymentDate.
     */
    fun approveLoanRequest(create: String, patch: String, step: String, view: String,
                           requestedLoanAmount: String,
                           requestedLoanPeriod: String,
                           loanPurpose: String?,
                           messageReceiveIndication: String?,
                           mCreditProductID: String,
                           mCreditFirstPaymentDate: String): Single<CheckLoanResponse> =
            api.checkLoanRequest(create, patch, step, view,
                    LoanRequestBody(
                            requestedLoanAmount = requestedLoanAmount,
                            requestedLoanPeriod = requestedLoanPeriod,
                            loanPurpose = loanPurpose,
                            messageReceiveIndication = messageReceiveIndication,
                            creditProductId = mCreditProductID,
                            firstPaymentDate = mCreditFirstPaymentDate))

    fun initViewData(): Single<CreditInitResponse> = api.initViewData()

    /**
     * The body carries only the product id; the create, patch, step and view strings go to the
     * endpoint separately.
     */
    fun fastApprovalRequest(create: String, patch: String, step: String, view: String, creditProductId: String): Single<FinalApprovalResponse> =
            api.fastApprovalRequest(create, patch, step, view, FastApprovalBody(creditProductId))

    /**
     * Only the payment amount and the requested date go in the body, both as strings.
     */
    fun initApprovalRequest(create: String, patch: String, step: String, view: String, paymentAmount: String, requestedPaymentDate: String): Single<ImplementLoanResponse> =
            api.initApprovalRequest(create, patch, step, view,
                    LoanApprovalRequestBody(
                            paymentAmount = paymentAmount,
                            requestedPaymentDate = requestedPaymentDate))

    /**
     * The request is positional and swaps two parameters: subSymbolization is its second argument
     * and creditSerialNumber its third, followed by a fixed "1". Keep this order if the parameters
     * are reordered.
     */
    fun saveSocialSecurityIncome(
        unitedCreditTypeCode: String,
        creditSerialNumber: String,
        subSymbolization: String): Single<Any> =
        api.saveSocialSecurityIncome(
            SocialSecurityIncomeRequest(
                unitedCreditTypeCode,
                subSymbolization,
                creditSerialNumber,
                "1"))

    /**
     * Unlike the save call, the values go in parameter order, with the same fixed "1" appended as
     * the fourth argument.
     */
    fun checkSocialSecurityIncome(
        unitedCreditTypeCode: String,
        creditSerialNumber: String,
        secondarySymbolization: String): Single<SocialSecurityIncomeResponse> =
        api.getSocialSecurityIncome(unitedCreditTypeCode, creditSerialNumber, secondarySymbolization, "1")

    fun brunchApprovalRequest(action: String, view: String): Single<BrunchApprovalResponse> =
            api.brunchApprovalRequest(action, view)

    /**
     * Builds the same BitInitRequestBody as initBitLoanRequestTest; only the api method differs.
     */
    fun initBitLoanRequest(requestId: String, originalSystemId: Int): Single<BitLoanInitResponse> =
            api.initBitLoanRequest(
                BitInitRequestBody(requestId,
                originalSystemId))

    fun initBitLoanRequestTest(requestId: String, originalSystemId: Int): Single<BitLoanInitResponse> =
            api.initBitLoanRequestTest(
                BitInitRequestBody(requestId,
                    originalSystemId))

    fun getStatusLoan(): Single<LoansWorldStatusLoanResponse> = api.getStatusLoan()

    fun getCarAgenciesInfo(loanPurpose: Int): Single<CarAgenciesInfoResponse> =
            api.getCarAgenciesInfo(loanPurpose)

    /**
     * Named arguments rename the values: loanAmount becomes actualRequestAmount (it may be null),
     * loanPurpose becomes loanPurposeCode and agencyCode becomes selectionBoxCode.
     */
    fun getCarLoanSuggestions(loanPurpose: Int, agencyCode: Int, loanAmount: Double?): Single<CarLoanSuggestionsResponse> =
            api.getCarLoansSuggestion(
                    CarLoanSuggestionsBody(
                            actualRequestAmount = loanAmount,
                            loanPurposeCode = loanPurpose,
                            selectionBoxCode = agencyCode))

    /**
     * With a null loanPurposeCode the CarLoanCalcBody has no purpose and is sent as an empty object.
     * Calls with a non-null Int resolve to the overload below, because Int is more specific than
     * Int?, so this version only runs for nullable arguments.
     */
    fun initLoanRequest(action: String, creditProductId: String, view: String, loanRemainingCreditLimitAmount: String?, possibleMaxLoanAmount: String?, loanPurposeCode: Int?): Single<PutLoanRequest> =
           api.initLoanRequest(action, creditProductId, view, loanRemainingCreditLimitAmount, possibleMaxLoanAmount, CarLoanCalcBody(loanPurposeCode = loanPurposeCode))

    /**
     * Sends exactly the same request as the nullable overload, so any change to one body must be
     * copied to the other to keep both call paths equal.
     */
    fun initLoanRequest(action: String, creditProductId: String, view: String, loanRemainingCreditLimitAmount: String?, possibleMaxLoanAmount: String?, loanPurposeCode: Int): Single<PutLoanRequest> =
           api.initLoanRequest(action, creditProductId, view, loanRemainingCreditLimitAmount, possibleMaxLoanAmount, CarLoanCalcBody(loanPurposeCode = loanPurposeCode))

    fun lobbyRangesAndGoals(): Single<RangesAndGoalsResponse> = api.lobbyRangesAndGoals()

    /**
     * Keeps the part of the given url before the first "/pdf" and appends it to a fixed relative
     * path. If "/pdf" does not occur, substringBefore returns the whole url unchanged.
     */
    fun getDocRequest(url: String): Single<LoanGetDocResponseModelWSO2> {
        // the document path is everything before the "/pdf" suffix
        val docUrl = url.substringBefore("/pdf")
        // The strings are joined with no separator, so docUrl must start with "/". For example,
        // "/42/pdf" yields ".../credit-offer/42", while "42/pdf" would yield ".../credit-offer42".
        return api.getNDLDoc("lender-api/immediate-loan/v3/credit-offer/v1/credit-offer" + docUrl)
    }

    fun sendAttachments(greenCreditAttachmentsRequest: GreenCreditAttachmentsRequest): Single<AttachmentsResponse> {
        return api.sendAttachments(greenCreditAttachmentsRequest)
    }

    /**
     * Builds a QuestioneryBody for the plain questionnaire endpoint; questionerResultNDL builds
     * the same body for another endpoint.
     */
    fun questionerResult(workModeCode: Int, productPurposeCode: String, serviceTypeCode: Int,
                         mortgageMonthlyPaymentAmt: Int, questionnaireTypeCode: Int,
                         partyId: String?,
                         rentExpenseMonthlyAmount: Int,
                         owners: ArrayList<Owners>?): Single<QuestionResponse> {
        // The body is positional: a fixed 0 is its second value, and owners comes before
        // questionnaireTypeCode, which differs from the parameter order.
        return api.questioneryResult(QuestioneryBody(
                workModeCode,
                0,
                productPurposeCode,
                serviceTypeCode,
                mortgageMonthlyPaymentAmt,
                owners,
                questionnaireTypeCode,
                partyId,
                rentExpenseMonthlyAmount
        ))
    }

    /**
     * Builds a body identical to questionerResult, with the fixed 0 and the same field order, and
     * only the endpoint changes.
     */
    fun questionerResultNDL(workModeCode: Int, productPurposeCode: String, serviceTypeCode: Int,
                         mortgageMonthlyPaymentAmt: Int, questionnaireTypeCode: Int,
                         partyId: String?,
                         rentExpenseMonthlyAmount: Int,
                                    owners: ArrayList<Owners>?): Single<QuestionResponse> =
    api.questioneryResultNDL(QuestioneryBody(
            workModeCode,
            0,
            productPurposeCode,
            serviceTypeCode,
            mortgageMonthlyPaymentAmt,
            owners,
            questionnaireTypeCode,
        partyId,
            rentExpenseMonthlyAmount
    ))

    fun getModernizationKey(creditProductGroupCode: String): Single<ModernizationKeyResponse> {
        return api.getModernizationKey(creditProductGroupCode)
    }

    /**
     * Named arguments carry the amount, purpose code and description into SuggestionsRequest
     * unchanged.
     */
    fun getSuggestions(actualRequestAmount: Double, loanPurposeCode: Int, loanPurposeDescription: String): Single<SuggestionsResponse> {
        return api.getSuggestionsForClient(
            SuggestionsRequest(
                actualRequestAmount = actualRequestAmount,
                loanPurposeCode = loanPurposeCode,
                loanPurposeDescription = loanPurposeDescription))
    }

    /**
     * All fourteen values are nullable and passed positionally in parameter order, and success
     * defaults to null. Many neighbours share the Int? type, so reordering the parameters would
     * not fail to compile.
     */
    fun reportDwh(currentStep: Int?,
                steps: Int?,
                messageTypeCode: Int?,
                supportActionID: Int?,
                integrityHeader: String?,
                activityInitiatorCode: Int?,
                customerText: String?,
                activityCode: Int?,
                amount: Int?,
                quantity: String?,
                rateFixing: Int?,
                massageCode: Int?,
                currency: String?,
                success: String? = null): Single<Any> =
            api.reportDwh(DwhRequestBody(
                    currentStep,
                    steps,
                    messageTypeCode,
                    supportActionID,
                    integrityHeader,
                    activityInitiatorCode,
                    customerText,
                    activityCode,
                    amount,
                    quantity,
                    rateFixing,
                    massageCode,
                    currency,
                    success))

    /**
     * Only the amount and the product id come from the caller. The sub-category "loans", both "1"
     * flags and the REST_SYSTEM_CODE constant are fixed for every call.
     */
    fun getConsentType(requestedCreditAmount: String?, creditProductID: String): Single<ChanaConsentTypeResponse> =
    api.getLoansConsentType(creditSystemSubCategoryCode = "loans",
        requestedCreditAmount = requestedCreditAmount,
        acknowledgExistenceCode = "1",
        systemCode = REST_SYSTEM_CODE,
        creditProductId = creditProductID,
        agencyIndication = "1")

    /**
     * The url is forwarded as given, and every call adds the fixed second argument "true".
     */
    fun getPdf(url: String): Single<GeneralPdfResponse> {
        return api.getPdf(url, "true")
    }

    /**
     * Each input fills three consecutive body fields: otherExpenses fills the first three and
     * otherIncome the last three.
     */
    fun initOtherIncomeExpensesRequest(otherIncome: String, otherExpenses: String): Single<Any> =
    api.otherIncomeExpensesRequest(OtherIncomeExpensesBody(otherExpenses,
        otherExpenses,
        otherExpenses,
        otherIncome,
        otherIncome,
        otherIncome))

    /**
     * Passes the group code straight to the endpoint and returns its CoexistenceResponse
     * unchanged.
     */
    fun checkCoexistence(creditProductGroupCode: String): Single<CoexistenceResponse> = api.checkCoexistence(creditProductGroupCode)
}
