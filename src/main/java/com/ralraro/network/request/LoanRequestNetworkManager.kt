/*
 * Routes each step of the loan, moment loan and questionnaire flows to
 * LoanRequestNetworkManagerWSO2 or to LoanRequestNetworkManagerRest. The choice follows the flags
 * isNDLStart, isNDLCalc and useNDLForQuestionnaire as read when a method is called, and every
 * route returns REST response types. A WSO2-routed call is wrapped in Single.create: subscribing
 * starts the inner request, whose observer converts the WSO2 model with a getRestResponse-style
 * method and signals the emitter. State carries across calls: approve steps store ndlAgreementUrl
 * for document fetches, calc steps create the response objects that check steps fill, and
 * legacyLoanRequest saves identifiers for performLoanRequest.
 */
package com.ralraro.network.request

import android.text.TextUtils

import com.ralraro.LoansSession
import com.ralraro.model.LegacyLoanData
import com.ralraro.network.leagalInforamtionLoan.ChanaNetworkManager
import com.ralraro.network.repayment.LoanRepaymentNetworkManager
import com.ralraro.network.request.wso2.LoanRequestNetworkManagerWSO2
import com.ralraro.requests.loan.data.Owners
import com.ralraro.response.common.ChanaConsentTypeResponse
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.BrunchApprovalResponse
import com.ralraro.response.loan.CarAgenciesInfoResponse
import com.ralraro.response.loan.CarLoanSuggestionsResponse
import com.ralraro.response.loan.CheckLoanResponse
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.loan.CreditInitResponse
import com.ralraro.response.loan.FinalApprovalResponse
import com.ralraro.response.loan.ImplementLoanResponse
import com.ralraro.response.loan.InitLoanRequestResponse
import com.ralraro.response.loan.LoanRequestApproveResponse
import com.ralraro.response.loan.LoanRequestResponse
import com.ralraro.response.loan.LoansWorldStatusLoanResponse
import com.ralraro.response.loan.PutLoanRequest
import com.ralraro.response.loan.QuestionResponse
import com.ralraro.response.loan.RangesAndGoalsResponse
import com.ralraro.response.loan.SuggestionsResponse
import com.ralraro.response.loan.wso2.CreditProposalSuggestionsModelWSO2
import com.ralraro.response.loan.wso2.CreditProposalsResponseModelWSO2
import com.ralraro.response.loan.wso2.LegacyLoanResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2NewLobby
import com.ralraro.response.loan.wso2.LoanCalcAndCheckResponseModelWSO2NewLobby
import com.ralraro.response.loan.wso2.LoanCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanGetDocResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanPerformResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitBranchResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanSubmitResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAdditionalQuestionsResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAssessmentResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireConstructionResponseModelWSO2
import com.ralraro.response.loan.wso2.ResponceExternalPartnershipCarLoanModelWSO2
import com.branotec.networkmanager.model.ErrorObject

import app.network.api.model.ResponseWrapper
import app.network.error.ApiException
import app.network.error.BusinessException
import app.network.error.ErrorHandlingObserver
import app.network.error.ResponseObserver

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers


/**
 * Each system code exists as an Int and as a String with the same digits; consentTypeRequest
 * passes the Int REST code.
 */
const val WSO2_INT_SYSTEM_CODE = 40
const val REST_INT_SYSTEM_CODE = 99

const val REST_SYSTEM_CODE = "99"
const val WSO2_SYSTEM_CODE = "40"

const val ID_PARAM = "id"
const val MESSAGE_PARAM = "message"


object LoanRequestNetworkManager {

    /**
     * One WSO2 client instance serves every WSO2-routed call in this object.
     */
    private val loanRequestNetworkManagerWSO2 = LoanRequestNetworkManagerWSO2()
    /**
     * When true, the lobby-level calls (ranges and goals, consent type, car agencies, suggestions)
     * take the WSO2 or two-step route. It is read at call time, so setting it affects only later
     * calls.
     */
    var isNDLStart = false
    /**
     * When true, start, calc, check, approve, submit, document, legacy status and perform calls go
     * through WSO2. When the WSO2 questionnaire route is off, it also makes
     * saveQuestionnaireResults pick the NDL REST endpoint.
     */
    var isNDLCalc = false
    /**
     * Holds the agreement document URL from the latest approve response; an empty value means none
     * is known. Check steps and performLoanRequest clear it, while approve steps and
     * CheckAndApproveLoanObserver set it. approveMomentLoanAndGetDoc requests a new one when it is
     * empty.
     */
    internal var ndlAgreementUrl = ""
    /**
     * Selects WSO2 for questionnaire construction, additional questions and saving questionnaire
     * results, independently of the other two flags.
     */
    var useNDLForQuestionnaire = false
    /**
     * Replaced by calcMomentLoanRequest and then filled in place by checkMomentLoanRequest, so a
     * check builds on the values of the last calc.
     */
    private var loanRequestResponse = LoanRequestResponse()
    /**
     * Replaced by calcLoanRequest, then filled in place by checkAndApproveLoanRequest and
     * CheckAndApproveLoanObserver. Both emit this same instance, so subscribers get a reference to
     * the shared object, not a snapshot.
     */
    internal var checkLoanResponse = CheckLoanResponse()

    /**
     * On the WSO2 route, the amounts, partnership code and proposal id describe the start. The
     * REST route sends only action, product, view, the two limit strings and loanPurposeCode, so
     * the other arguments have no effect there.
     */
    fun initLoanRequest(
        action: String,
        creditProductId: String,
        view: String,
        loanRemainingCreditLimitAmount: String?,
        possibleMaxLoanAmount: String?,
        amount: Int,
        loanPurposeCode: Int,
        proposalAmount: Int,
        partnershipCode: Int? = null,
        creditProposalId: String?
    ): Single<PutLoanRequest> {
        return if (isNDLCalc) {
            // The inner request is subscribed on the io scheduler and observed on the main thread,
            // so the emitter is signalled from the main thread. Its Disposable is not handed to
            // the emitter, so disposing the returned Single does not dispose the inner
            // subscription.
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.startLoanRequest(
                    creditProductId,
                    amount,
                    loanPurposeCode,
                    proposalAmount,
                    partnershipCode,
                    creditProposalId
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanStartResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanStartResponseModelWSO2>) {
                            // If data or its converted response is null, !! throws a
                            // NullPointerException in this callback and the emitter receives no
                            // value.
                            emitter.onSuccess(response.data?.getRestResponse(response)!!)
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.initLoanRequest(
                action,
                creditProductId,
                view,
                loanRemainingCreditLimitAmount,
                possibleMaxLoanAmount,
                loanPurposeCode
            )
        }
    }

    /**
     * The WSO2 route sends amount, purpose, proposal amount and proposal id; the REST route sends
     * only the product id and possibleMaxLoanAmount.
     */
    fun initMomentLoanRequest(
        creditProductId: String,
        possibleMaxLoanAmount: String,
        amount: Int,
        loanPurposeCode: Int,
        proposalAmount: Int,
        creditProposalId: String?
    ): Single<InitLoanRequestResponse> {
        return if (isNDLCalc) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.startMomentLoanRequest(
                    creditProductId,
                    amount,
                    loanPurposeCode,
                    proposalAmount,
                    creditProposalId
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<MomentLoanStartResponseModelWSO2>() {
                        // Only runs the base handling; an API error does not signal the emitter.
                        override fun onErrorResponse(e: ApiException) {
                            super.onErrorResponse(e)
                        }

                        override fun onSuccessResponse(response: ResponseWrapper<MomentLoanStartResponseModelWSO2>) {
                            val model = response.data
                            if (model != null) {
                                // A null model or null converted response emits nothing, so the
                                // returned Single neither succeeds nor fails.
                                model.getRestResponse()?.let { emitter.onSuccess(it) }
                            }
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.initMomentLoanRequest(
                creditProductId,
                possibleMaxLoanAmount
            )
        }
    }


    /**
     * With isNDLStart set, the WSO2 credit proposals are read first. Depending on their population
     * type, they are either converted or replaced by the REST ranges and goals. Otherwise the REST
     * call is returned directly.
     */
    fun lobbyRangesAndGoals(): Single<RangesAndGoalsResponse> {
        return if (isNDLStart) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.getCreditProposals()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<CreditProposalsResponseModelWSO2>() {
                        // A WSO2 business block is converted by LoanRepaymentNetworkManager into
                        // the REST exception form before it fails the Single.
                        override fun onBusinessBlock(e: ApiException) {
                            emitter.onError(LoanRepaymentNetworkManager.convertNdlExceptionToRestException(e))
                        }

                        override fun onSuccessResponse(response: ResponseWrapper<CreditProposalsResponseModelWSO2>) {
                            val populationType = response.data?.populationType
                            // population type 3 is served by the REST endpoint
                            if (populationType != null && populationType == 3) {
                                // This second request starts inside the first one's success
                                // callback, so the outer Single completes only after both finish;
                                // its business block is forwarded unconverted. A null
                                // populationType takes the conversion branch below.
                                LoanRequestNetworkManagerRest.lobbyRangesAndGoals()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribeWith(object : ErrorHandlingObserver<RangesAndGoalsResponse>() {
                                        override fun onSuccessResponse(response: RangesAndGoalsResponse) {
                                            super.onSuccessResponse(response)
                                            emitter.onSuccess(response)
                                        }

                                        override fun onBusinessBlock(e: BusinessException) {
                                            emitter.onError(e)
                                        }
                                    })
                            } else {
                                // Null data fails with IllegalStateException, but a non-null model
                                // whose conversion returns null emits nothing and leaves the
                                // Single pending.
                                val model = response.data
                                if (model != null) {
                                    val rangesAndGoalsResponse = model.getRestResponse(response)
                                    if (rangesAndGoalsResponse != null) {
                                        emitter.onSuccess(rangesAndGoalsResponse)
                                    }
                                } else {
                                    emitter.onError(IllegalStateException("Empty proposals response"))
                                }
                            }
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.lobbyRangesAndGoals()
        }
    }

    fun consentTypeRequest(
        creditProductId: String,
        requestedCreditAmount: String,
        creditActionTypeCode: String? = null
    ): Single<ChanaConsentTypeResponse> {
        // With isNDLStart set, a consentTemporalRequest for the product with REST_INT_SYSTEM_CODE
        // must succeed before the consent type is read. Otherwise the consent type is read
        // directly. Both routes end in the same REST getConsentType call with the amount and
        // product id.
        return if (isNDLStart) {
            Single.create { emitter ->
                ChanaNetworkManager.consentTemporalRequest(creditProductId, REST_INT_SYSTEM_CODE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ErrorHandlingObserver<Any>() {
                        override fun onSuccessResponse(response: Any) {
                            super.onSuccessResponse(response)
                            LoanRequestNetworkManagerRest.getConsentType(
                                requestedCreditAmount,
                                creditProductId
                            ).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribeWith(object : ErrorHandlingObserver<ChanaConsentTypeResponse>() {
                                    override fun onSuccessResponse(response: ChanaConsentTypeResponse) {
                                        super.onSuccessResponse(response)
                                        emitter.onSuccess(response)
                                    }

                                    // Business blocks and other errors from the second call are
                                    // passed to the subscriber. The first call's errors go through
                                    // ErrorHandlingObserver's default handling only.
                                    override fun onBusinessBlock(e: BusinessException) {
                                        emitter.onError(e)
                                    }

                                    override fun onErrorResponse(e: BusinessException) {
                                        super.onErrorResponse(e)
                                        emitter.onError(e)
                                    }
                                })
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.getConsentType(
                requestedCreditAmount,
                creditProductId
            )
        }
    }

    /**
     * Always makes the REST call; no flag is consulted.
     */
    fun checkCoExistence(creditGroupCode: String): Single<CoexistenceResponse> {
        return LoanRequestNetworkManagerRest.checkCoexistence(creditGroupCode)
    }

    /**
     * The WSO2 route sends the questionnaire id and type and the offer id, along with income and
     * expenses. The REST route sends only the other income and expenses.
     */
    fun additionalQuestions(
        questionnaireId: Long,
        questionnaireType: Int,
        creditOfferId: String,
        otherIncome: String,
        otherExpenses: String,
    ): Single<Any> {
        return if (useNDLForQuestionnaire) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.additionalQuestions(
                    questionnaireId,
                    questionnaireType,
                    creditOfferId,
                    otherIncome,
                    otherExpenses
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object :
                        ResponseObserver<QuestionnaireAdditionalQuestionsResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<QuestionnaireAdditionalQuestionsResponseModelWSO2>) {
                            // A null data or restResponse emits nothing, whereas each failure
                            // callback below ends the Single.
                            response.data?.restResponse?.let { emitter.onSuccess(it) }
                        }

                        override fun onErrorResponse(e: ApiException) {
                            super.onErrorResponse(e)
                            // Unlike onError, tryOnError drops the error when the emitter has
                            // already terminated or been disposed, instead of passing it to
                            // RxJavaPlugins.
                            emitter.tryOnError(e)
                        }

                        override fun onCaErrorResponse(errorObject: ErrorObject) {
                            super.onCaErrorResponse(errorObject)
                            // The error object's toString text becomes the exception message.
                            emitter.tryOnError(RuntimeException(errorObject.toString()))
                        }

                        override fun onEmptyState() {
                            super.onEmptyState()
                            emitter.tryOnError(RuntimeException("Empty additional questions response"))
                        }

                        override fun onGeneralError() {
                            super.onGeneralError()
                            emitter.tryOnError(RuntimeException("Additional questions request failed"))
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.initOtherIncomeExpensesRequest(
            otherIncome, otherExpenses)
        }
    }

    /**
     * Picks one of three routes: WSO2 when useNDLForQuestionnaire is set, else the REST NDL
     * calculation endpoint when isNDLCalc is set, else the plain REST calculation endpoint. For
     * example, useNDLForQuestionnaire false with isNDLCalc true calls questionerResultNDL.
     */
    fun saveQuestionnaireResults(
        creditOfferId: String,
        workModeCode: Int,
        productPurposeCode: String,
        serviceTypeCode: Int,
        mortgageMonthlyPaymentAmt: Int,
        questionnaireTypeCode: Int,
        partyId: String?,
        rentExpenseMonthlyAmount: Int,
        owners: ArrayList<Owners>?
    ): Single<QuestionResponse> {
        return if (useNDLForQuestionnaire) {
            // The WSO2 request takes the offer id, purpose, rent, mortgage payment, party and
            // owners. workModeCode, serviceTypeCode and questionnaireTypeCode are sent only on the
            // REST routes, and creditOfferId only on WSO2.
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.saveQuestionnaireResults(
                    creditOfferId, productPurposeCode, rentExpenseMonthlyAmount, mortgageMonthlyPaymentAmt, partyId, owners
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<QuestionnaireAssessmentResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<QuestionnaireAssessmentResponseModelWSO2>) {
                            // As in additionalQuestions, a null result emits nothing, while each
                            // failure callback ends the Single through tryOnError.
                            response.data?.restResponse?.let { emitter.onSuccess(it) }
                        }

                        override fun onErrorResponse(e: ApiException) {
                            super.onErrorResponse(e)
                            emitter.tryOnError(e)
                        }

                        override fun onCaErrorResponse(errorObject: ErrorObject) {
                            super.onCaErrorResponse(errorObject)
                            emitter.tryOnError(RuntimeException(errorObject.toString()))
                        }

                        override fun onEmptyState() {
                            super.onEmptyState()
                            emitter.tryOnError(RuntimeException("Empty questionnaire results response"))
                        }

                        override fun onGeneralError() {
                            super.onGeneralError()
                            emitter.tryOnError(RuntimeException("Questionnaire results request failed"))
                        }}
                    )
            }
        } else {
            if (isNDLCalc) {
                LoanRequestNetworkManagerRest.questionerResultNDL(
                    workModeCode,
                    productPurposeCode,
                    serviceTypeCode,
                    mortgageMonthlyPaymentAmt,
                    questionnaireTypeCode,
                    partyId,
                    rentExpenseMonthlyAmount,
                    owners
                )

            } else {
                LoanRequestNetworkManagerRest.questionerResult(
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
    }

    /**
     * populationType is sent only on the WSO2 route; the REST route uses only the loan purpose
     * code.
     */
    fun getCarAgenciesInfo(
        loanPurposeCodeCode: Int,
        populationType: Int
    ): Single<CarAgenciesInfoResponse> {
        return if (isNDLStart) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.getCarAgenciesInfo(loanPurposeCodeCode, populationType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ErrorHandlingObserver<ResponceExternalPartnershipCarLoanModelWSO2>() {
                        // ErrorHandlingObserver delivers the model itself rather than a
                        // ResponseWrapper; a null conversion emits nothing.
                        override fun onSuccessResponse(response: ResponceExternalPartnershipCarLoanModelWSO2) {
                            super.onSuccessResponse(response)
                            response.getRestResponse()?.let { emitter.onSuccess(it) }
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.getCarAgenciesInfo(loanPurposeCodeCode)
        }
    }

    /**
     * Same shape as initLoanRequest, except that partnershipCode is required. The REST route sends
     * loanCarPurposeCode, while the WSO2 route sends loanPurposeCode.
     */
    fun initLoanRequestForCar(
        action: String,
        creditProductId: String,
        view: String,
        loanRemainingCreditLimitAmount: String?,
        possibleMaxLoanAmount: String?,
        loanCarPurposeCode: Int,
        amount: Int,
        loanPurposeCode: Int,
        proposalAmount: Int,
        partnershipCode: Int,
        creditProposalId: String?
    ): Single<PutLoanRequest> {
        return if (isNDLCalc) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.startLoanRequest(
                    creditProductId,
                    amount,
                    loanPurposeCode,
                    proposalAmount,
                    partnershipCode,
                    creditProposalId
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanStartResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanStartResponseModelWSO2>) {
                            // Same null behaviour as the callback in initLoanRequest: a null data
                            // or conversion throws here and nothing is emitted.
                            emitter.onSuccess(response.data?.getRestResponse(response)!!)
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.initLoanRequest(
                action,
                creditProductId,
                view,
                loanRemainingCreditLimitAmount,
                possibleMaxLoanAmount,
                loanCarPurposeCode
            )
        }

    }

    /**
     * On the WSO2 route, the date is reformatted before the Single is built. A paymentDate that
     * cannot be parsed therefore throws ParseException from this call itself, not through the
     * Single.
     */
    @Throws(ParseException::class)
    fun calcMomentLoanRequest(
        patch: String,
        step: String,
        requestedCreditAmount: String,
        creditProductId: String,
        creditOfferId: String,
        loanPurposeCode: String,
        loanPurposeDesc: String,
        requestedLoanPeriod: String,
        paymentDate: String
    ): Single<LoanRequestResponse> {
        return if (isNDLCalc) {
            val apiDateFormat =
                SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val sdfDate =
                SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            // Converts the eight-digit yyyyMMdd form into the dashed yyyy-MM-dd form passed to
            // WSO2. SimpleDateFormat is lenient by default, so an out-of-range month or day rolls
            // into the next unit instead of failing.
            val firstPaymentDate = apiDateFormat.format(sdfDate.parse(paymentDate))
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.calcMomentLoanRequest(
                    creditOfferId,
                    requestedCreditAmount,
                    requestedLoanPeriod,
                    firstPaymentDate,
                    loanPurposeCode,
                    loanPurposeDesc
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object :
                        ResponseObserver<MomentLoanCalcAndCheckResponseModelWSO2>() {
                        // The business block is converted to the REST exception form, as in
                        // lobbyRangesAndGoals.
                        override fun onBusinessBlock(e: ApiException) {
                            emitter.onError(LoanRepaymentNetworkManager.convertNdlExceptionToRestException(e))
                        }

                        override fun onSuccessResponse(
                            response: ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>
                        ) {
                            super.onSuccessResponse(response)
                            // A fresh object per calc keeps values from an earlier calc out of
                            // this one; checkMomentLoanRequest later fills this same instance.
                            loanRequestResponse = LoanRequestResponse()
                            response.data?.getRestResponse(response, loanRequestResponse)
                            emitter.onSuccess(loanRequestResponse)
                        }
                    })
            }
        } else {
            // The REST route sends the raw paymentDate and the product id; creditOfferId is used
            // only on WSO2.
            LoanRequestNetworkManagerRest.approveMomentLoanRequest(
                patch, step,
                creditProductId,
                loanPurposeCode,
                requestedCreditAmount,
                loanPurposeDesc,
                requestedLoanPeriod,
                paymentDate
            )
        }
    }

    /**
     * The WSO2 route needs only the offer id and merges its result into loanRequestResponse from
     * the last calc. The REST route makes the same approveMomentLoanRequest call as the REST
     * branch of calcMomentLoanRequest, with loanAmount as the amount.
     */
    fun checkMomentLoanRequest(
        patch: String,
        step: String,
        creditOfferId: String,
        creditProductId: String,
        loanPurposeCode: String,
        loanPurposeDesc: String,
        loanAmount: String,
        requestedLoanPeriod: String,
        paymentDate: String
    ): Single<LoanRequestResponse> {
        return if (isNDLCalc) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.checkMomentLoanRequest(creditOfferId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object :
                        ResponseObserver<MomentLoanCalcAndCheckResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>) {
                            super.onSuccessResponse(response)
                            // Clearing the URL makes approveMomentLoanAndGetDoc request a new
                            // agreement instead of reusing one from an earlier offer.
                            ndlAgreementUrl = ""
                            response.data?.getRestResponse(response, loanRequestResponse)
                            emitter.onSuccess(loanRequestResponse)
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.approveMomentLoanRequest(
                patch, step,
                creditProductId,
                loanPurposeCode,
                loanAmount,
                loanPurposeDesc,
                requestedLoanPeriod,
                paymentDate
            )
        }
    }

    /**
     * WSO2 needs only the offer id and approval indication; REST sends the full loan details to
     * the success step.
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
        firstPaymentDate: String
    ): Single<LoanRequestApproveResponse> {
        return if (isNDLCalc) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.submitMomentLoanRequest(
                    creditOfferId,
                    approveIndication
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object :
                        ResponseObserver<MomentLoanSubmitResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<MomentLoanSubmitResponseModelWSO2>) {
                            // A null data or conversion emits nothing, and the Single stays
                            // pending.
                            response.data?.getRestResponse()?.let { emitter.onSuccess(it) }
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.successMomentLoanRequest(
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


    /**
     * On the REST route, the personal-queries initial data stands in as the questionnaire
     * construction.
     */
    fun getQuestionnaireConstruction(): Single<CreditInitResponse> {
        return if (useNDLForQuestionnaire) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.getQuestionnaireConstruction()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object :
                        ResponseObserver<QuestionnaireConstructionResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<QuestionnaireConstructionResponseModelWSO2>) {
                            // A null data or null conversion fails with the same message as
                            // onEmptyState, so an empty result does not leave the Single pending.
                            response.data?.getRestResponse()?.let { emitter.onSuccess(it) }
                                ?: emitter.tryOnError(RuntimeException("Empty questionnaire construction response"))
                        }

                        override fun onErrorResponse(e: ApiException) {
                            super.onErrorResponse(e)
                            emitter.tryOnError(e)
                        }

                        override fun onEmptyState() {
                            super.onEmptyState()
                            emitter.tryOnError(RuntimeException("Empty questionnaire construction response"))
                        }

                        override fun onGeneralError() {
                            super.onGeneralError()
                            emitter.tryOnError(RuntimeException("Questionnaire construction request failed"))
                        }

                        override fun onCaErrorResponse(errorObject: ErrorObject) {
                            super.onCaErrorResponse(errorObject)
                            emitter.tryOnError(RuntimeException(errorObject.toString()))
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.initViewData()
        }
    }

    /**
     * loanPurposeBundleId is sent only on the WSO2 route.
     */
    fun getSuggestions(
        actualRequestAmount: Double,
        loanPurposeCode: Int,
        loanPurposeBundleId: String,
        loanPurposeDescription: String
    ): Single<SuggestionsResponse> {
        return if (isNDLStart){
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.getSuggestionsForClient(actualRequestAmount, loanPurposeCode, loanPurposeBundleId, loanPurposeDescription)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object :
                        ResponseObserver<CreditProposalSuggestionsModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<CreditProposalSuggestionsModelWSO2>) {
                            response.data?.getRestResponse(response)?.let { emitter.onSuccess(it) }
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.getSuggestions(actualRequestAmount, loanPurposeCode, loanPurposeDescription)
        }
    }

    /**
     * The REST route ignores loanPurposeBundleId and loanPurposeDescription. The WSO2 route sends
     * all five values and converts a business block as lobbyRangesAndGoals does.
     */
    fun getCarSuggestions(
        loanPurposeCode: Int,
        agancyCode: Int,
        actualRequestAmount: Double,
        loanPurposeBundleId: String,
        loanPurposeDescription: String
    ): Single<CarLoanSuggestionsResponse> {
        return if (isNDLStart) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.getSuggestionsForCar(actualRequestAmount, loanPurposeCode, loanPurposeBundleId, loanPurposeDescription, agancyCode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object :
                        ResponseObserver<CreditProposalSuggestionsModelWSO2>() {
                        override fun onBusinessBlock(e: ApiException) {
                            emitter.onError(LoanRepaymentNetworkManager.convertNdlExceptionToRestException(e))
                        }

                        override fun onSuccessResponse(response: ResponseWrapper<CreditProposalSuggestionsModelWSO2>) {
                            response.data?.getRestResponseForCar(response)?.let { emitter.onSuccess(it) }
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.getCarLoanSuggestions(loanPurposeCode, agancyCode,
                actualRequestAmount)
        }
    }


    /**
     * Besides returning the status, the WSO2 route stores the legacy loan identifiers that
     * performLoanRequest later sends; the REST route stores nothing.
     */
    fun legacyLoanRequest(): Single<LoansWorldStatusLoanResponse> {
        return if (isNDLCalc) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.legacyLoanRequest()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ErrorHandlingObserver<LegacyLoanResponseModelWSO2>() {

                        override fun onErrorResponse(e: BusinessException) {
                            super.onErrorResponse(e)
                            emitter.onError(e)
                        }

                        override fun onSuccessResponse(response: LegacyLoanResponseModelWSO2) {
                            super.onSuccessResponse(response)
                            val legacyResponse = response.getRestResponse()
                            // A missing serial or type code becomes 0, so performLoanRequest sends
                            // zeros for it.
                            LoansSession.instance.legacyLoanData = LegacyLoanData(legacyResponse.loanSN ?: 0,
                                legacyResponse.loanTypeCode?.code ?: 0,
                                legacyResponse.loanTypeCode?.subCode ?: 0)
                            emitter.onSuccess(legacyResponse)
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.getStatusLoan()
        }
    }


    /**
     * creditOfferId and questionnaireData go only to WSO2; create, patch, step, view,
     * paymentAmount and requestedPaymentDate go only to REST.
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

        return if (isNDLCalc) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.approveLoanRequest(creditOfferId, questionnaireData)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanApproveResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanApproveResponseModelWSO2>) {
                            // The URL is stored before conversion, so it stays available to later
                            // document fetches even if the conversion below yields nothing.
                            if (response.data?.legalDocURL != null) {
                                ndlAgreementUrl = response.data?.legalDocURL!!
                            }
                            // A null data or null conversion ends the Single with
                            // IllegalStateException rather than leaving it pending.
                            response.data?.getApproveRestResponse(response)
                                ?.let { emitter.onSuccess(it) }
                                ?: emitter.onError(IllegalStateException("No approve response data"))
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.initApprovalRequest(
                create, patch, step, view, paymentAmount, requestedPaymentDate
            )
        }
    }

    /**
     * WSO2 sends the offer id and approval indication; the REST fast approval sends the step
     * parameters and the product id.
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
        return if (isNDLCalc) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.submitLoanRequest(creditOfferId, approveIndication)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanSubmitResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanSubmitResponseModelWSO2>) {
                            response.data?.getRestResponse(response)?.let { emitter.onSuccess(it) }
                        }

                    })

            }
        } else {
            LoanRequestNetworkManagerRest.fastApprovalRequest(
                create,
                patch,
                step,
                view,
                creditProductId
            )
        }

    }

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
        return if (isNDLCalc) {
            // placeholder phone sent when no SMS is requested
            var ndlPhoneNumberPrefix = "054"
            var ndlPhoneNumber = "1234321"
            // The caller's phone values replace the defaults above only when isSmsRequested is
            // true, while REST always receives them. messageReceiveIndication goes only to REST,
            // and isLoanSuspended only to WSO2.
            if (isSmsRequested) {
                ndlPhoneNumberPrefix = phoneNumberPrefix
                ndlPhoneNumber = phoneNumber
            }
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.submitBranchLoanRequest(
                    creditOfferId,
                    approveIndication,
                    isSmsRequested,
                    ndlPhoneNumberPrefix,
                    ndlPhoneNumber,
                    isLoanSuspended
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object :
                        ResponseObserver<LoanSubmitBranchResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanSubmitBranchResponseModelWSO2>) {
                            response.data?.getRestResponse()?.let { emitter.onSuccess(it) }
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.saveLoanRequest(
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
     * Runs on WSO2 whatever the flags say. The check fills checkLoanResponse. If
     * needToCheckGreenLine is true, that object is emitted at once. If it is false or null, the
     * new-lobby approve runs and merges into the same object before it is emitted.
     */
    fun checkAndApproveLoanRequest(creditOfferId: String): Single<CheckLoanResponse> {
        return Single.create { emitter ->
            loanRequestNetworkManagerWSO2.checkLoanRequest(creditOfferId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ResponseObserver<LoanCheckResponseModelWSO2>() {
                    override fun onSuccessResponse(response: ResponseWrapper<LoanCheckResponseModelWSO2>) {
                        // Cleared first so that no URL from an earlier offer survives; the approve
                        // step below sets the new one.
                        ndlAgreementUrl = ""
                        // Writes into the instance created by the last calcLoanRequest, or into
                        // the initial one if no calc ran.
                        response.data?.getRestResponse(checkLoanResponse)
                        if (response.data?.needToCheckGreenLine == true) {
                            emitter.onSuccess(checkLoanResponse)
                        } else {
                            loanRequestNetworkManagerWSO2.approveLoanRequestNewLobby(creditOfferId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribeWith(object : ResponseObserver<LoanApproveResponseModelWSO2NewLobby>() {
                                    override fun onSuccessResponse(response: ResponseWrapper<LoanApproveResponseModelWSO2NewLobby>) {
                                        response.data?.legalDocURL?.let {
                                            ndlAgreementUrl = response.data?.legalDocURL!!
                                        }
                                        response.data?.getApproveRestResponse(response, checkLoanResponse)
                                        emitter.onSuccess(checkLoanResponse)
                                    }
                                })
                        }
                    }
                })
        }
    }

    /**
     * On WSO2, pdfUrl is ignored and the stored agreement URL is used; if it is empty, an approve
     * runs first to obtain and store it. On REST, an empty or null pdfUrl fails at once with
     * IllegalArgumentException.
     */
    fun approveMomentLoanAndGetDoc(pdfUrl: String?, creditOfferId: String): Single<GeneralPdfResponse> {
        return if (isNDLCalc) {
            Single.create { emitter ->
                // the agreement is fetched again only when no URL is known yet
                if (TextUtils.isEmpty(ndlAgreementUrl)) {
                    loanRequestNetworkManagerWSO2.approveLoanRequest(creditOfferId)
                        .flatMap {
                            // A null legalDocURL makes !! throw inside flatMap. RxJava turns that
                            // into an error of the chain, which goes to the observer's error
                            // handling, not to the emitter.
                            ndlAgreementUrl = it.data?.legalDocURL!!
                            LoanRequestNetworkManagerRest.getDocRequest(it.data?.legalDocURL!!)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object :
                            ErrorHandlingObserver<LoanGetDocResponseModelWSO2>() {
                            override fun onSuccessResponse(t: LoanGetDocResponseModelWSO2) {
                                super.onSuccessResponse(t)
                                emitter.onSuccess(t.getRestResponse())
                            }
                        })
                } else {
                    LoanRequestNetworkManagerRest.getDocRequest(ndlAgreementUrl)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object :
                            ErrorHandlingObserver<LoanGetDocResponseModelWSO2>() {
                            override fun onSuccessResponse(t: LoanGetDocResponseModelWSO2) {
                                super.onSuccessResponse(t)
                                emitter.onSuccess(t.getRestResponse())
                            }
                        })
                }
            }
        } else {
            if (TextUtils.isEmpty(pdfUrl)) {
                Single.error(IllegalArgumentException("pdfUrl is empty"))
            } else {
                LoanRequestNetworkManagerRest.getPdf(pdfUrl ?: "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
            }
        }
    }

    /**
     * On WSO2, pdfUrl is ignored and the stored ndlAgreementUrl is fetched as it is, without the
     * approve that approveMomentLoanAndGetDoc runs when it is empty. On REST, a null pdfUrl makes
     * !! throw at call time.
     */
    fun getDoc(pdfUrl: String?): Single<GeneralPdfResponse> {
        return if (isNDLCalc) {
            Single.create { emitter ->
                LoanRequestNetworkManagerRest.getDocRequest(ndlAgreementUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object :
                        ErrorHandlingObserver<LoanGetDocResponseModelWSO2>() {
                        override fun onSuccessResponse(t: LoanGetDocResponseModelWSO2) {
                            super.onSuccessResponse(t)
                            emitter.onSuccess(t.getRestResponse())
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.getPdf(pdfUrl!!)
        }
    }

    /**
     * WSO2 approves with the questionnaire data, stores the agreement URL and converts through
     * getCheckRestResponse. REST makes the same approveLoanRequest call as the REST branch of
     * calcLoanRequest.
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
        return if (isNDLCalc) {
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.approveLoanRequest(creditOfferId, questionnaireData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ResponseObserver<LoanApproveResponseModelWSO2>() {
                    override fun onSuccessResponse(response: ResponseWrapper<LoanApproveResponseModelWSO2>) {
                        response.data?.legalDocURL?.let {
                            ndlAgreementUrl = it
                        }
                        response.data?.getCheckRestResponse()?.let { emitter.onSuccess(it) }
                    }})
            }
        } else {
            LoanRequestNetworkManagerRest.approveLoanRequest(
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
     * As in calcMomentLoanRequest, the date is parsed eagerly and only on the WSO2 route, so a bad
     * creditFirstPaymentDate throws ParseException from this call; REST receives the raw string.
     */
    @Throws(ParseException::class)
    fun calcLoanRequest(
        creditOfferID: String,
        create: String,
        patch: String,
        step: String,
        view: String,
        requestedLoanAmount: String,
        requestedLoanPeriod: String,
        loanPurpose: String?,
        loanPurposeDesc: String,
        messageReceiveIndication: String?,
        creditProductID: String,
        creditFirstPaymentDate: String
    ): Single<CheckLoanResponse> {
        return if (isNDLCalc) {
            val sdfDateCreditFirstPaymentDate =
                SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val outputDateFormat =
                SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val firstPaymentDate = outputDateFormat.format(sdfDateCreditFirstPaymentDate.parse(creditFirstPaymentDate))
            // A null loanPurpose is sent to WSO2 as an empty string. loanPurposeDesc and
            // creditOfferID go only to WSO2, while messageReceiveIndication and creditProductID go
            // only to REST.
            Single.create { emitter ->
                loanRequestNetworkManagerWSO2.calcLoanRequest(
                    creditOfferID,
                    requestedLoanAmount,
                    requestedLoanPeriod,
                    firstPaymentDate,
                    loanPurpose ?: "",
                    loanPurposeDesc
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object :
                        ResponseObserver<LoanCalcAndCheckResponseModelWSO2NewLobby>() {
                        override fun onBusinessBlock(e: ApiException) {
                            emitter.onError(LoanRepaymentNetworkManager.convertNdlExceptionToRestException(e))
                        }

                        override fun onSuccessResponse(response: ResponseWrapper<LoanCalcAndCheckResponseModelWSO2NewLobby>) {
                            super.onSuccessResponse(response)
                            // A new instance is created per calc, so anyone still holding the
                            // previous checkLoanResponse does not see updates from later check and
                            // approve steps.
                            checkLoanResponse = CheckLoanResponse()
                            response.data?.getRestResponse(response, checkLoanResponse)
                            emitter.onSuccess(checkLoanResponse)
                        }
                    })
            }
        } else {
            LoanRequestNetworkManagerRest.approveLoanRequest(
                create,
                patch,
                step,
                view,
                requestedLoanAmount,
                requestedLoanPeriod,
                loanPurpose,
                messageReceiveIndication,
                creditProductID,
                creditFirstPaymentDate
            )
        }
    }

    /**
     * action and view are used only on the REST route.
     */
    fun performLoanRequest(action: String, view: String): Single<BrunchApprovalResponse> {
        return if (isNDLCalc) {
            // The URL is cleared when the Single is subscribed, not when this method is called,
            // which drops any agreement URL from a previous request.
            Single.create { emitter ->
                ndlAgreementUrl = ""
                val legacyLoan = LoansSession.instance.legacyLoanData
                // Reads the identifiers saved by legacyLoanRequest; with no saved data, all three
                // are 0.
                val loanSN = legacyLoan?.loanSN ?: 0
                val loanTypeCode = legacyLoan?.code ?: 0
                val loanTypeSubCode = legacyLoan?.subCode ?: 0
                loanRequestNetworkManagerWSO2.performLoanRequest(loanSN, loanTypeCode, loanTypeSubCode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<LoanPerformResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<LoanPerformResponseModelWSO2>) {
                            response.data?.getRestResponse()?.let { emitter.onSuccess(it) }
                        }
                    })

            }
        } else {
            LoanRequestNetworkManagerRest.brunchApprovalRequest(action, view)
        }
    }

}
