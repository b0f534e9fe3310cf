/*
 * Routes each loan-flow step to either the WSO2 manager or the REST manager, using the useNDL flag
 * as it stands when the method is called. On the WSO2 side most methods wrap the call in
 * Single.create and run it on the io scheduler with callbacks on the main thread. They then map
 * the WSO2 model into the same response type the REST side returns, so callers see one type for
 * both. Some steps keep state between calls: the agreement document URL, the last calculation
 * responses, and the legacy loan keys in LoansSession. Later steps therefore depend on earlier
 * ones having run.
 */
package com.ralraro.network.loan

import android.text.TextUtils
import app.network.api.model.ResponseWrapper
import app.network.error.ErrorHandlingObserver
import app.network.error.ResponseObserver
import com.ralraro.LoansSession
import com.ralraro.model.LegacyLoanData
import com.ralraro.network.leagalInforamtionLoan.ChanaNetworkManager
import com.ralraro.network.loan.wso2.GreenCreditNetworkManagerWSO2
import com.ralraro.requests.loan.data.Owners
import com.ralraro.response.common.ChanaConsentTypeResponse
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.BrunchApprovalResponse
import com.ralraro.response.loan.CheckLoanResponse
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.loan.FinalApprovalResponse
import com.ralraro.response.loan.ImplementLoanResponse
import com.ralraro.response.loan.InitLoanRequestResponse
import com.ralraro.response.loan.LoanRequestApproveResponse
import com.ralraro.response.loan.LoanRequestResponse
import com.ralraro.response.loan.LoansWorldStatusLoanResponse
import com.ralraro.response.loan.PutLoanRequest
import com.ralraro.response.loan.QuestionResponse
import com.ralraro.response.loan.wso2.LegacyLoanResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCancelResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanGetDocResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanGetPhonesResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanPerformResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitBranchResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanGetDocResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanSubmitResponseModelWSO2

import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers


/**
 * Each system code has an Int and a String constant with the same digits; keep each pair in step
 * when changing one.
 */
const val REST_INT_SYSTEM_CODE = 99

const val REST_SYSTEM_CODE = "99"

/**
 * The Int form is what both consent-type flows below send to
 * ChanaNetworkManager.consentTemporalRequest.
 */
const val WSO2_INT_SYSTEM_CODE = 40

const val WSO2_SYSTEM_CODE = "40"


/**
 * As a singleton object, its fields are shared by every caller and keep their values between loan
 * flows until overwritten.
 */
object GreenCreditNetworkManager {

    /**
     * False by default, so all branching methods take the REST path until setUseNDL(true) is
     * called. Each method reads the flag once when it builds its Single, so a later toggle does
     * not change a Single already returned.
     */
    private var useNDL: Boolean = false
    /**
     * Created and filled by getMomentConsentType, then refilled and emitted by
     * checkMomentLoanRequest. In NDL mode getMomentConsentType must have succeeded first,
     * otherwise the lateinit read throws UninitializedPropertyAccessException.
     */
    private lateinit var loanRequestResponse: LoanRequestResponse
    /**
     * Replaced with a fresh instance and filled each time the calculation in getLoanConsentType
     * succeeds.
     */
    private lateinit var implementLoanResponse: ImplementLoanResponse
    /**
     * Agreement document URL cached from WSO2 approve responses. getDoc and getDocMultiChannelLoan
     * read it in NDL mode, and approveLoanAndGetDoc reuses it instead of approving again when it
     * is set and not empty.
     */
    private lateinit var ndlAgreementUrl: String

    /**
     * One WSO2 manager instance, created with the object and used by all methods.
     */
    private val greenCreditNetworkManagerWSO2 = GreenCreditNetworkManagerWSO2()

    /**
     * Returns the agreement PDF. In NDL mode it approves the offer only when no agreement URL is
     * cached yet, caches the returned URL, and fetches the multi-channel document mapped to
     * GeneralPdfResponse. Otherwise it downloads from pdfUrl through the REST getPdf.
     */
    fun approveLoanAndGetDoc(
        pdfUrl: String?,
        creditOfferId: String
    ): Single<GeneralPdfResponse> {
        return if (useNDL) {
            // The inner request starts each time the returned Single is subscribed, and its
            // callbacks run on the main thread.
            Single.create { emitter ->

                // No need to fetch the doc if it already exists
                if (!::ndlAgreementUrl.isInitialized || TextUtils.isEmpty(ndlAgreementUrl)) {
                    // Approve and fetch run in sequence through flatMap, so the document request
                    // is made only after the approve call succeeds.
                    greenCreditNetworkManagerWSO2.approveLoanRequest(creditOfferId)
                        .flatMap { response ->
                            ndlAgreementUrl = response.data?.legalDocURL!!

                            // The !! on legalDocURL throws when the approve response has no URL,
                            // which fails the chain before any document request is made.
                            GreenCreditNetworkManagerRest.getDocRequestMultiChannelLoan(response.data?.legalDocURL!!)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : ErrorHandlingObserver<LoanGetDocResponseModelWSO2>() {
                            override fun onSuccessResponse(t: LoanGetDocResponseModelWSO2) {
                                super.onSuccessResponse(t)

                                emitter.onSuccess(t.getRestResponse())
                            }
                        })
                } else {
                    // Uses the URL cached by an earlier approve call, so repeat calls skip the
                    // approve request.
                    GreenCreditNetworkManagerRest.getDocRequestMultiChannelLoan(ndlAgreementUrl)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : ErrorHandlingObserver<LoanGetDocResponseModelWSO2>() {
                            override fun onSuccessResponse(t: LoanGetDocResponseModelWSO2) {
                                super.onSuccessResponse(t)

                                emitter.onSuccess(t.getRestResponse())
                            }
                        })
                }

            }
        } else {
            val url = pdfUrl.let {
                URLDecoder.decode(it, StandardCharsets.UTF_8.name())
            }

            // Drops the first 16 characters of the decoded URL and passes the rest to getPdf as
            // its path. For example, a decoded value of 20 characters leaves its last 4.
            GreenCreditNetworkManagerRest.getPdf(url.drop(16))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Approves a standard loan offer. NDL mode sends creditOfferId and questionnaireData to the
     * WSO2 approve call and ignores the create, patch, step, view, amount and date arguments. REST
     * mode uses those arguments and does not send the offer id.
     */
    fun approveLoanRequest(
        creditOfferId: String,
        create: String,
        patch: String,
        step: String,
        view: String,
        paymentAmount: String,
        requestedPaymentDate: String,
        questionnaireData: QuestionResponse? = null
    ): Single<ImplementLoanResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.approveLoanRequest(creditOfferId, questionnaireData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanApproveResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanApproveResponseModelWSO2>) {
                            // The URL is cached only when the response carries one, so a missing
                            // URL leaves any earlier cached value in place.
                            response.data?.legalDocURL?.let {
                                ndlAgreementUrl = response.data?.legalDocURL!!
                            }

                            // If the data or the mapped response is null, the Single fails with
                            // an error.
                            response.data?.getApproveRestResponse(
                                response
                            )?.let {
                                emitter.onSuccess(it)
                            } ?: emitter.onError(IllegalStateException("No approve response data"))
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.initApprovalRequest(
                create,
                patch,
                step,
                view,
                paymentAmount,
                requestedPaymentDate
            )
        }
    }

    /**
     * Moment-loan counterpart of approveLoanAndGetDoc. In NDL mode it always calls the WSO2 moment
     * approve, even when a URL is already cached, then overwrites the cache and fetches the
     * moment-loan document model.
     */
    fun approveMomentLoanAndGetDoc(
        pdfUrl: String?,
        creditOfferId: String
    ): Single<GeneralPdfResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.approveMomentLoanRequest(creditOfferId)
                    .flatMap { response ->

                        ndlAgreementUrl = response.data?.legalDocURL!!

                        // Same rule as the standard flow: a missing legalDocURL fails the chain
                        // before the document call.
                        GreenCreditNetworkManagerRest.getDocRequest(response.data?.legalDocURL!!)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ErrorHandlingObserver<MomentLoanGetDocResponseModelWSO2>() {
                        override fun onSuccessResponse(t: MomentLoanGetDocResponseModelWSO2) {
                            super.onSuccessResponse(t)

                            emitter.onSuccess(t.getRestResponse())
                        }
                    })
            }
        } else {
            val url = pdfUrl.let {
                URLDecoder.decode(it, StandardCharsets.UTF_8.name())
            }

            // Uses the same decoding and 16-character trim as the standard-loan path.
            GreenCreditNetworkManagerRest.getPdf(url.drop(16))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Shares the WSO2 approve call and URL caching with approveLoanRequest, but maps the result
     * with getCheckRestResponse into a CheckLoanResponse. The REST path is the same
     * approveLoanRequest call that checkLoanResponse makes.
     */
    fun approveQuestionereRequest(
        creditOfferId: String,
        create: String,
        patch: String,
        step: String,
        view: String,
        requestedLoanAmount: String,
        requestedLoanPeriod: String,
        loanPurpose: String?,
        messageReceiveIndication: String?,
        mCreditProductID: String,
        mCreditFirstPaymentDate: String,
        questionnaireData: QuestionResponse? = null
    ): Single<CheckLoanResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.approveLoanRequest(creditOfferId, questionnaireData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanApproveResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanApproveResponseModelWSO2>) {
                            response.data?.legalDocURL?.let {
                                ndlAgreementUrl = response.data?.legalDocURL!!
                            }
                            // A null data or mapping result fails the Single with
                            // IllegalStateException instead of emitting a value.
                            response.data?.getCheckRestResponse()?.let {
                                emitter.onSuccess(it)
                            } ?: emitter.onError(IllegalStateException("No approve response data"))
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.approveLoanRequest(
                create,
                patch,
                step,
                view,
                requestedLoanAmount,
                requestedLoanPeriod,
                loanPurpose,
                messageReceiveIndication,
                mCreditProductID,
                mCreditFirstPaymentDate
            )
        }
    }

    /**
     * Does not read useNDL: it always goes through the WSO2 manager, and the action and view
     * arguments are not used.
     */
    fun cancelLoanRequest(
        action: String,
        view: String
    ): Single<BrunchApprovalResponse> {
        return Single.create { emitter ->

            val legacyData = LoansSession.instance.legacyLoanData
            // The keys come from the LoansSession data that legacyLoanRequest stores, and each
            // missing value is sent as 0.
            val loanSN = legacyData?.loanSN ?: 0
            val code = legacyData?.code ?: 0
            val subCode = legacyData?.subCode ?: 0

            greenCreditNetworkManagerWSO2.cancelLoanRequest(loanSN, code, subCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ResponseObserver<LoanCancelResponseModelWSO2>() {
                    override fun onSuccessResponse(response: ResponseWrapper<LoanCancelResponseModelWSO2>) {
                        response.data?.getRestResponse()?.let {
                            emitter.onSuccess(it)
                        }
                    }
                })
        }
    }

    /**
     * Always goes through REST, whatever useNDL holds.
     */
    fun checkCoExistence(creditGroupCode: String): Single<CoexistenceResponse> {
        return GreenCreditNetworkManagerRest.checkCoexistence(creditGroupCode)
    }

    /**
     * In NDL mode only creditOfferId is sent. The remaining arguments feed only the REST
     * approveLoanRequest call.
     */
    fun checkLoanResponse(
        creditOfferId: String,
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
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.checkLoanRequest(creditOfferId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanCheckResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanCheckResponseModelWSO2>) {
                            // A new CheckLoanResponse is emitted even when response.data is null,
                            // in which case it stays unfilled.
                            val responseMapped = CheckLoanResponse()
                            response.data?.getRestResponse(responseMapped)

                            emitter.onSuccess(responseMapped)
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.approveLoanRequest(
                create,
                patch,
                step,
                view,
                requestedLoanAmount,
                requestedLoanPeriod,
                loanPurpose,
                messageReceiveIndication,
                mCreditProductID,
                mCreditFirstPaymentDate
            )
        }
    }

    /**
     * In NDL mode only creditOfferId is sent, and the result is written into the
     * loanRequestResponse created by getMomentConsentType. In REST mode two PATCH calls run in
     * order, step 1 then step 2, with identical fields. flatMap discards the first result and
     * returns the second, so a failure in step 1 means step 2 is never sent.
     */
    fun checkMomentLoanRequest(
        creditOfferId: String,
        creditProductId: String,
        loanPurposeCode: String,
        loanPurposeDesc: String,
        loanAmount: String,
        requestedLoanPeriod: String,
        paymentDate: Int
    ): Single<LoanRequestResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.checkMomentLoanRequest(creditOfferId = creditOfferId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<MomentLoanCalcAndCheckResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>) {
                            super.onSuccessResponse(response)

                            // Fills the shared instance in place, so the emitted object is the
                            // same one held in loanRequestResponse.
                            response.data?.getRestResponse(response, loanRequestResponse)

                            emitter.onSuccess(loanRequestResponse)
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.approveMomentLoanRequest(
                "true", "1",
                creditProductId = creditProductId,
                loanPurpose = loanPurposeCode,
                loanAmount = loanAmount,
                mLoanRequestedPurposeDescription = loanPurposeDesc,
                requestedLoanPeriod = requestedLoanPeriod,
                firstPaymentDate = paymentDate
            ).flatMap {
                GreenCreditNetworkManagerRest.approveMomentLoanRequest(
                    "true", "2",
                    creditProductId = creditProductId,
                    loanPurpose = loanPurposeCode,
                    loanAmount = loanAmount,
                    mLoanRequestedPurposeDescription = loanPurposeDesc,
                    requestedLoanPeriod = requestedLoanPeriod,
                    firstPaymentDate = paymentDate
                )
            }
        }
    }

    /**
     * NDL mode ignores pdfUrl and fetches the moment-loan document from the cached agreement URL.
     * REST mode needs a non-null pdfUrl, because the !! throws at call time. It also applies no
     * schedulers, unlike approveLoanAndGetDoc.
     */
    fun getDoc(pdfUrl: String?): Single<GeneralPdfResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                GreenCreditNetworkManagerRest.getDocRequest(ndlAgreementUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ErrorHandlingObserver<MomentLoanGetDocResponseModelWSO2>() {
                        override fun onSuccessResponse(t: MomentLoanGetDocResponseModelWSO2) {
                            super.onSuccessResponse(t)

                            emitter.onSuccess(t.getRestResponse())
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.getPdf(pdfUrl!!)
        }
    }

    /**
     * Same as getDoc, but uses the multi-channel document request and model.
     */
    fun getDocMultiChannelLoan(pdfUrl: String?): Single<GeneralPdfResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                GreenCreditNetworkManagerRest.getDocRequestMultiChannelLoan(ndlAgreementUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ErrorHandlingObserver<LoanGetDocResponseModelWSO2>() {
                        override fun onSuccessResponse(t: LoanGetDocResponseModelWSO2) {
                            super.onSuccessResponse(t)

                            emitter.onSuccess(t.getRestResponse())
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.getPdf(pdfUrl!!)
        }
    }

    /**
     * NDL mode runs three calls in sequence: the WSO2 loan calculation, then
     * consentTemporalRequest, then getConsentType. LoanConsentTypeResultObserver forwards the
     * final result or error to this Single. REST mode calls getConsentType alone, so the offer id,
     * purpose, period and date are used only in NDL mode.
     */
    fun getLoanConsentType(
        requestedCreditAmount: String,
        creditProductId: String,
        creditActionTypeCode: String? = null,
        creditOfferId: String,
        loanPurposeCode: String,
        loanPurposeDesc: String,
        requestedLoanPeriod: String,
        paymentDate: String
    ): Single<ChanaConsentTypeResponse> {
        return if (useNDL) {
            // The date is converted when the method is called, before the Single exists. The
            // eight-digit yyyyMMdd form is split 4-2-2 with dashes into yyyy-MM-dd, and an
            // unparseable string makes parse throw ParseException straight to the caller.
            val inputDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val outputDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val date = inputDateFormat.parse(paymentDate)
            val outputText = outputDateFormat.format(date)

            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.calcLoanRequest(
                    creditOfferId = creditOfferId,
                    amount = requestedCreditAmount,
                    periodInMonth = requestedLoanPeriod,
                    firstPaymentDate = outputText,
                    loanPurposeCode = loanPurposeCode,
                    loanPurposeDesc = loanPurposeDesc
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanCalcAndCheckResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanCalcAndCheckResponseModelWSO2>) {
                            super.onSuccessResponse(response)

                            // Each successful calculation replaces the previously stored response.
                            implementLoanResponse = ImplementLoanResponse()
                            response.data?.getRestResponse(response, implementLoanResponse)

                            // The WSO2 system code is passed unchanged to consentTemporalRequest.
                            ChanaNetworkManager.consentTemporalRequest(creditProductId, WSO2_INT_SYSTEM_CODE)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribeWith(object : ErrorHandlingObserver<Any>() {
                                    override fun onSuccessResponse(response: Any) {
                                        super.onSuccessResponse(response)

                                        // Runs only after the temporal consent request succeeds,
                                        // so the consent type is never fetched without it.
                                        ChanaNetworkManager.getConsentType(
                                            requestedCreditAmount,
                                            creditProductId,
                                            creditActionTypeCode
                                        )
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribeWith(LoanConsentTypeResultObserver(emitter))
                                    }
                                })
                        }
                    })
            }
        } else {
            ChanaNetworkManager.getConsentType(requestedCreditAmount, creditProductId, creditActionTypeCode)
        }
    }

    /**
     * Moment-loan version of getLoanConsentType. paymentDate arrives as an Int and is parsed
     * through its decimal string, and the calculation uses the WSO2 moment-loan call. The result
     * is kept in loanRequestResponse for checkMomentLoanRequest.
     */
    fun getMomentConsentType(
        requestedCreditAmount: String,
        creditProductId: String,
        creditActionTypeCode: String? = null,
        creditOfferId: String,
        loanPurposeCode: String,
        loanPurposeDesc: String,
        requestedLoanPeriod: String,
        paymentDate: Int
    ): Single<ChanaConsentTypeResponse> {
        return if (useNDL) {
            val inputDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val outputDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val date = inputDateFormat.parse(paymentDate.toString())
            val outputText = outputDateFormat.format(date)

            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.calcMomentLoanRequest(
                    creditOfferId = creditOfferId,
                    amount = requestedCreditAmount,
                    periodInMonth = requestedLoanPeriod,
                    firstPaymentDate = outputText,
                    loanPurposeCode = loanPurposeCode,
                    loanPurposeDesc = loanPurposeDesc
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<MomentLoanCalcAndCheckResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>) {
                            super.onSuccessResponse(response)

                            loanRequestResponse = LoanRequestResponse()
                            response.data?.getRestResponse(response, loanRequestResponse)

                            ChanaNetworkManager.consentTemporalRequest(creditProductId, WSO2_INT_SYSTEM_CODE)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribeWith(object : ErrorHandlingObserver<Any>() {
                                    override fun onSuccessResponse(response: Any) {
                                        super.onSuccessResponse(response)

                                        // As in the standard flow, the result observer forwards
                                        // both success and error to this Single.
                                        ChanaNetworkManager.getConsentType(
                                            requestedCreditAmount,
                                            creditProductId,
                                            creditActionTypeCode
                                        )
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribeWith(LoanConsentTypeResultObserver(emitter))
                                    }
                                })
                        }
                    })
            }
        } else {
            ChanaNetworkManager.getConsentType(requestedCreditAmount, creditProductId, creditActionTypeCode)
        }
    }

    fun getUseNDL() = useNDL

    /**
     * NDL mode builds the PutLoanRequest from two WSO2 calls: the loan start, then the
     * phone-number list merged into it. REST mode passes action, product, view and remaining limit
     * through unchanged.
     */
    fun initLoanRequest(
        action: String,
        creditProductId: String,
        view: String,
        loanRemainingCreditLimitAmount: String?
    ): Single<PutLoanRequest> {
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.startLoanRequest(creditProductId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanStartResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanStartResponseModelWSO2>) {
                            val putLoanRequest: PutLoanRequest? = response.data?.getRestResponse(response)

                            // Phone numbers are requested only after the start call succeeds, and
                            // the mapped start result is captured here for the merge.
                            greenCreditNetworkManagerWSO2.getPhoneNumbers()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribeWith(object : ResponseObserver<LoanGetPhonesResponseModelWSO2>() {
                                    override fun onSuccessResponse(response: ResponseWrapper<LoanGetPhonesResponseModelWSO2>) {
                                        if (putLoanRequest != null) {
                                            response.data?.getRestResponse(putLoanRequest)?.let {
                                                // If the phone data is null, the Single fails with
                                                // an error.
                                                emitter.onSuccess(it)
                                            } ?: emitter.onError(IllegalStateException("No phone numbers data"))
                                        }
                                    }
                                })
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.initLoanRequest(
                action,
                creditProductId,
                view,
                loanRemainingCreditLimitAmount
            )
        }
    }

    /**
     * NDL mode makes a single WSO2 start call with no phone lookup, unlike initLoanRequest.
     */
    fun initMomentLoanRequest(
        creditProductId: String
    ): Single<InitLoanRequestResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.startMomentLoanRequest(creditProductId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<MomentLoanStartResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<MomentLoanStartResponseModelWSO2>) {
                            response.data?.getRestResponse()?.let {
                                emitter.onSuccess(it)
                            }
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.initMomentLoanRequest(creditProductId)
        }
    }

    /**
     * In NDL mode it returns the mapped status and also saves the loan serial and type codes in
     * LoansSession for cancelLoanRequest and performLoanRequest to read later. REST mode saves
     * nothing there, so those methods then send whatever the session already holds.
     */
    fun legacyLoanRequest(): Single<LoansWorldStatusLoanResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.legacyLoanRequest()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ErrorHandlingObserver<LegacyLoanResponseModelWSO2>() {
                        override fun onSuccessResponse(response: LegacyLoanResponseModelWSO2) {
                            super.onSuccessResponse(response)

                            response.getRestResponse().let {
                                // Missing values are stored as 0, the same default the readers
                                // apply.
                                LoansSession.instance.legacyLoanData = LegacyLoanData(
                                    it.loanSN ?: 0,
                                    it.loanTypeCode?.code ?: 0,
                                    it.loanTypeCode?.subCode ?: 0
                                )

                                emitter.onSuccess(it)
                            }

                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.getStatusLoan()
        }
    }

    /**
     * NDL mode sends the legacy loan keys from LoansSession, with 0 for any missing value. REST
     * mode calls the branch approval endpoint with only action and view.
     */
    fun performLoanRequest(
        action: String,
        view: String
    ): Single<BrunchApprovalResponse> {
        return if (useNDL) {
            Single.create { emitter ->

                val legacyData = LoansSession.instance.legacyLoanData
                val loanSN = legacyData?.loanSN ?: 0
                val code = legacyData?.code ?: 0
                val subCode = legacyData?.subCode ?: 0

                greenCreditNetworkManagerWSO2.performLoanRequest(loanSN, code, subCode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanPerformResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanPerformResponseModelWSO2>) {
                            response.data?.getRestResponse()?.let {
                                emitter.onSuccess(it)
                            }
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.brunchApprovalRequest(action, view)
        }
    }

    /**
     * Both modes call the REST manager, but through different methods. Only the NDL result has
     * optionTypeCode overwritten before it is emitted; the REST result keeps the server's value.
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
        return if (useNDL) {
            Single.create { emitter ->
                GreenCreditNetworkManagerRest.questionerResultNDL(
                    workModeCode,
                    productPurposeCode,
                    serviceTypeCode,
                    mortgageMonthlyPaymentAmt,
                    questionnaireTypeCode,
                    partyId,
                    rentExpenseMonthlyAmount,
                    owners
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ErrorHandlingObserver<QuestionResponse>() {
                        override fun onSuccessResponse(response: QuestionResponse) {
                            response.optionTypeCode = 11

                            emitter.onSuccess(response)
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.questionerResult(
                workModeCode,
                productPurposeCode,
                serviceTypeCode,
                mortgageMonthlyPaymentAmt,
                questionnaireTypeCode,
                partyId,
                rentExpenseMonthlyAmount,
                owners
            )
        }
    }

    /**
     * The parameter shadows the property, so the assignment is qualified with the object name. An
     * unqualified name would refer to the read-only parameter.
     */
    fun setUseNDL(useNDL: Boolean) {
        GreenCreditNetworkManager.useNDL = useNDL
    }

    /**
     * NDL mode sends the offer id, approval flag, SMS choice and suspension flag, and replaces the
     * caller's phone prefix and number with fixed values when isSmsRequested is false. REST mode
     * always saves the caller's phone fields with the step arguments. It ignores creditOfferId,
     * approveIndication, isSmsRequested and isLoanSuspended.
     */
    fun submitBranchLoanRequest(
        creditOfferId: String,
        approveIndication: Boolean,
        create: String,
        patch: String,
        step: String,
        view: String,
        isSmsRequested: Boolean,
        phoneNumber: String,
        phoneNumberPrefix: String,
        messageReceiveIndication: String?,
        creditProductId: String,
        isLoanSuspended: Boolean = false
    ): Single<CheckLoanResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.submitBranchLoanRequest(
                    creditOfferId,
                    approveIndication,
                    isSmsRequested,
                    if (isSmsRequested) phoneNumberPrefix else "054",
                    if (isSmsRequested) phoneNumber else "1234321",
                    isLoanSuspended

                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanSubmitBranchResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanSubmitBranchResponseModelWSO2>) {
                            response.data?.getRestResponse()?.let {
                                emitter.onSuccess(it)
                            }
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.saveLoanRequest(
                create,
                patch,
                step,
                view,
                phoneNumber,
                phoneNumberPrefix,
                messageReceiveIndication,
                creditProductId
            )

        }
    }

    /**
     * NDL mode submits the offer with the approval flag. REST mode instead calls the fast approval
     * PATCH with the step arguments and product id.
     */
    fun submitLoanRequest(
        creditOfferId: String,
        approveIndication: Boolean,
        create: String,
        patch: String,
        step: String,
        view: String,
        creditProductId: String
    ): Single<FinalApprovalResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.submitLoanRequest(
                    creditOfferId,
                    approveIndication
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanSubmitResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanSubmitResponseModelWSO2>) {
                            response.data?.getRestResponse(response)?.let {
                                emitter.onSuccess(it)
                            }
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.fastApprovalRequest(
                create,
                patch,
                step,
                view,
                creditProductId
            )
        }
    }

    /**
     * NDL mode needs only the offer id and approval flag. The purpose, amount, period and
     * first-payment date are used only by the REST success PATCH.
     */
    fun submitMomentLoanRequest(
        creditOfferId: String,
        approveIndication: Boolean,
        patch: String,
        step: String,
        creditProductId: String,
        loanPurpose: String,
        loanAmount: String,
        mLoanRequestedPurposeDescription: String,
        requestedLoanPeriod: String,
        firstPaymentDate: Int
    ): Single<LoanRequestApproveResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                greenCreditNetworkManagerWSO2.submitMomentLoanRequest(
                    creditOfferId,
                    approveIndication
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<MomentLoanSubmitResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<MomentLoanSubmitResponseModelWSO2>) {
                            response.data?.getRestResponse()?.let {
                                emitter.onSuccess(it)
                            }
                        }
                    })
            }
        } else {
            GreenCreditNetworkManagerRest.successMomentLoanRequest(
                patch,
                step,
                creditProductId,
                loanPurpose,
                loanAmount,
                mLoanRequestedPurposeDescription,
                requestedLoanPeriod,
                firstPaymentDate
            )
        }
    }
}
