/*
 * Routes loan repayment calls (initiation, commission calculation, approval, execution and PDF
 * download) either to a REST manager or to a WSO2 manager, picking the path from the shared useNDL
 * flag each time a method is called. On the WSO2 path each method parses the caller's string
 * fields into ints, doubles or a reformatted date, and fails with IllegalArgumentException before
 * any network call if one is missing. Otherwise it wraps the WSO2 call in Single.create and turns
 * the WSO2 model into the same response type the REST path returns. Business errors from WSO2 are
 * rebuilt as BusinessException by convertNdlExceptionToRestException, so subscribers handle one
 * type on both paths.
 */
package com.ralraro.network.repayment

import app.network.error.ApiException
import app.network.error.BusinessException
import app.network.error.ErrorHandlingObserver
import app.network.error.ResponseObserver
import app.network.api.model.ResponseWrapper
import app.network.util.date.DateUtils
import com.ralraro.network.repayment.ws02.LoanRepaymentNetworkManagerWSO2
import com.ralraro.network.request.LoanRequestNetworkManagerRest
import com.ralraro.requests.repayment.ExecutePayoffRequestBody
import com.ralraro.requests.repayment.PayOffApprovalBody
import com.ralraro.requests.repayment.PayOffInitiationBody
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.repayment.CommisionResponse
import com.ralraro.response.repayment.ExecutePayoffResponse
import com.ralraro.response.repayment.LoanData
import com.ralraro.response.repayment.LoanRepaymentDetailsResponse
import com.ralraro.response.repayment.PayoffInitiationResponse
import com.ralraro.response.repayment.wso2.RepaymentApproveResponseModelWSO2
import com.ralraro.response.repayment.wso2.RepaymentCalcResponseModelWSO2
import com.ralraro.response.repayment.wso2.RepaymentDoneResponseModelWSO2
import com.ralraro.response.repayment.wso2.RepaymentInitResponseModelWSO2
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A singleton, so useNDL and the WSO2 manager are shared by every caller in the process.
 */
object LoanRepaymentNetworkManager {

    /**
     * One WSO2 manager instance serves every WSO2-path call.
     */
    private val loanRepaymentNetworkManagerWSO2 = LoanRepaymentNetworkManagerWSO2()

    // When set, requests go through the WSO2 (NDL) manager instead of the REST one
    var useNDL = false

    /**
     * The if is evaluated when this method runs, not on subscription, so a Single already returned
     * keeps its path even if useNDL changes later.
     */
    fun repaymentInit(loanData: LoanData?): Single<PayoffInitiationResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                val detailedAccountTypeCode = loanData?.detailedAccountTypeCode?.toInt()
                val unitedCreditTypeCode = loanData?.unitedCreditTypeCode?.toInt()
                val creditCurrencyCode = loanData?.creditCurrencyCode?.toInt()
                val creditSerialNumber = loanData?.creditSerialNumber?.toInt()
                // All four identifiers are required on the WSO2 path; the REST path below forwards
                // them even when null.
                if (detailedAccountTypeCode != null && unitedCreditTypeCode != null && creditCurrencyCode != null && creditSerialNumber != null) {
                    // subCode is always null on this path, and the currency code is passed as
                    // codeResponse.
                    loanRepaymentNetworkManagerWSO2.repaymentInit(
                        creditAccountTypeCode = detailedAccountTypeCode,
                        code = unitedCreditTypeCode,
                        subCode = null,
                        codeResponse = creditCurrencyCode,
                        loanSN = creditSerialNumber
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : ResponseObserver<RepaymentInitResponseModelWSO2>() {

                            override fun onSuccessResponse(response: ResponseWrapper<RepaymentInitResponseModelWSO2>) {
                                // The WSO2 model converts itself into the REST response type,
                                // using the wrapper status, so callers get the same type on either
                                // path. A null data or a null conversion result ends with an error.
                                response.data?.getRestResponse(response.status)?.let {
                                    emitter.onSuccess(it)
                                } ?: emitter.onError(IllegalStateException("Empty repayment init response"))
                            }

                            // Single and multi business blocks are mapped the same way, so
                            // subscribers get one BusinessException in both cases.
                            override fun onBusinessBlock(e: ApiException) {
                                emitter.onError(convertNdlExceptionToRestException(e))
                            }

                            override fun onMultiBusinessBlock(e: ApiException) {
                                emitter.onError(convertNdlExceptionToRestException(e))
                            }
                        })
                } else {
                    emitter.onError(IllegalArgumentException("Missing loan identifiers"))
                }
            }
        } else {
            // The REST body takes the raw string fields without parsing or null checks.
            LoanRepaymentNetworkManagerRest.payoffInitiation(
                PayOffInitiationBody(
                    loanData?.detailedAccountTypeCode,
                    loanData?.unitedCreditTypeCode,
                    loanData?.creditCurrencyCode,
                    loanData?.creditSerialNumber
                )
            )
        }
    }

    /**
     * creditSerialNumber, payoffDate and action are used only on the REST path; chosenDate and
     * requestId only on the WSO2 path.
     */
    fun repaymentCommissionCalc(
        debtAmount: String?,
        creditSerialNumber: String?,
        payoffDate: Int?,
        action: String?,
        paymentTypeCode: String?,
        payoffChangeCode: String?,
        chosenDate: String,
        requestId: String
    ): Single<CommisionResponse> {
        return if (useNDL) {

            Single.create { emitter ->
                val repaymentTypeCode = paymentTypeCode?.toInt()
                val repaymentSpreadMethodCode = payoffChangeCode?.toInt()
                val repaymentAmount = debtAmount?.toDouble()
                if (repaymentTypeCode != null && repaymentSpreadMethodCode != null && repaymentAmount != null) {
                    loanRepaymentNetworkManagerWSO2.repaymentCommissionCalc(
                        requestId = requestId,
                        repaymentTypeCode = repaymentTypeCode,
                        repaymentSpreadMethodCode = repaymentSpreadMethodCode,
                        debtAmount = repaymentAmount,
                        repaymentDate = chosenDate
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : ResponseObserver<RepaymentCalcResponseModelWSO2>() {
                            // Unlike the other WSO2 models, this conversion gets no wrapper
                            // status.
                            override fun onSuccessResponse(response: ResponseWrapper<RepaymentCalcResponseModelWSO2>) {
                                response.data?.getRestResponse()?.let {
                                    emitter.onSuccess(it)
                                } ?: emitter.onError(IllegalStateException("Empty repayment commission response"))
                            }

                            override fun onBusinessBlock(e: ApiException) {
                                emitter.onError(convertNdlExceptionToRestException(e))
                            }

                            override fun onMultiBusinessBlock(e: ApiException) {
                                emitter.onError(convertNdlExceptionToRestException(e))
                            }
                        })
                } else {
                    emitter.onError(IllegalArgumentException("Missing commission parameters"))
                }
            }
        } else {
            LoanRepaymentNetworkManagerRest.getCommission(
                debtAmount = debtAmount,
                creditSerialNumber = creditSerialNumber,
                payoffDate = payoffDate,
                action = action,
                paymentTypeCode = paymentTypeCode,
                payoffChangeCode = payoffChangeCode
            )
        }
    }

    fun repaymentApprove(requestId: String, payOffApprovalBody: PayOffApprovalBody): Single<LoanRepaymentDetailsResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                val repaymentTypeCode = payOffApprovalBody.paymentTypeCode
                val repaymentSpreadMethodCode = payOffApprovalBody.payoffChangeCode?.toInt()
                val repaymentAmount = payOffApprovalBody.paymentAmount?.toDouble()
                // Converts the caller's yyyyMMdd date to the dashed yyyy-MM-dd form used on the
                // WSO2 path; a null payoffDate leaves repaymentDate null and fails the check
                // below.
                val repaymentDate = payOffApprovalBody.payoffDate?.let {
                    DateUtils.changeDateFormatFromSource(
                        it,
                        "yyyyMMdd",
                        "yyyy-MM-dd"
                    )
                }

                // All four values are required; any null ends with IllegalArgumentException and no
                // request is sent.
                if (repaymentTypeCode != null && repaymentSpreadMethodCode != null && repaymentAmount != null && repaymentDate != null) {
                    loanRepaymentNetworkManagerWSO2.repaymentApprove(
                        requestId = requestId,
                        spreadMethodCode = repaymentSpreadMethodCode,
                        amount = repaymentAmount,
                        date = repaymentDate,
                        typeCode = repaymentTypeCode
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : ResponseObserver<RepaymentApproveResponseModelWSO2>() {
                            override fun onSuccessResponse(response: ResponseWrapper<RepaymentApproveResponseModelWSO2>) {
                                response.data?.getRestResponse(response.status)?.let {
                                    // Puts the caller's original yyyyMMdd date on the response,
                                    // not the dashed one sent to WSO2.
                                    it.payoffDate = payOffApprovalBody.payoffDate
                                    emitter.onSuccess(it)
                                } ?: emitter.onError(IllegalStateException("Empty repayment approve response"))
                            }

                            override fun onBusinessBlock(e: ApiException) {
                                emitter.onError(convertNdlExceptionToRestException(e))
                            }

                            override fun onMultiBusinessBlock(e: ApiException) {
                                emitter.onError(convertNdlExceptionToRestException(e))
                            }
                        })
                } else {
                    emitter.onError(IllegalArgumentException("Missing approval parameters"))
                }
            }
        } else {
            // The REST path sends the approval body unchanged; requestId is used only on the WSO2
            // path.
            LoanRepaymentNetworkManagerRest.payoffApprovalRequest(payOffApprovalBody)
        }
    }

    fun repaymentDone(requestId: String, executePayoffRequestBody: ExecutePayoffRequestBody): Single<ExecutePayoffResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                val partyAcceptationExistenceSwitch = executePayoffRequestBody.partyAcceptationExistanceSwitch == "1"
                // Unlike the other WSO2 methods, this one has no missing-field check, because the
                // flag is always a non-null Boolean.
                loanRepaymentNetworkManagerWSO2.repaymentDone(requestId, partyAcceptationExistenceSwitch)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<RepaymentDoneResponseModelWSO2>() {
                        override fun onSuccessResponse(response: ResponseWrapper<RepaymentDoneResponseModelWSO2>) {
                            response.data?.getRestResponse(response.status)?.let {
                                emitter.onSuccess(it)
                            } ?: emitter.onError(IllegalStateException("Empty repayment done response"))
                        }

                        override fun onBusinessBlock(e: ApiException) {
                            emitter.onError(convertNdlExceptionToRestException(e))
                        }

                        override fun onMultiBusinessBlock(e: ApiException) {
                            emitter.onError(convertNdlExceptionToRestException(e))
                        }
                    })
            }
        } else {
            LoanRepaymentNetworkManagerRest.executePayoffRequest(executePayoffRequestBody)
        }
    }

    /**
     * This check always goes to REST and ignores useNDL.
     */
    fun checkCoexistence(creditGroupCode: String): Single<CoexistenceResponse> {
        return LoanRepaymentNetworkManagerRest.checkCoexistence(creditGroupCode)
    }

    /**
     * The WSO2 path uses only id and the REST path uses only url.
     */
    fun getPdf(url: String, id: String): Single<GeneralPdfResponse> {
        return if (useNDL) {
            Single.create { emitter ->
                loanRepaymentNetworkManagerWSO2.getPdf(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object : ErrorHandlingObserver<GeneralPdfResponse>() {
                        override fun onSuccessResponse(t: GeneralPdfResponse) {
                            // The base observer's success handling runs before the value is handed
                            // to the subscriber.
                            super.onSuccessResponse(t)
                            emitter.onSuccess(t)
                        }
                    })
            }
        } else {
            // Keeps only the part of url after the fixed prefix; if the prefix is absent,
            // substringAfter returns the whole url.
            LoanRequestNetworkManagerRest.getPdf(url.substringAfter("bank.example/ServerServices/"))
        }
    }

    /**
     * Maps a WSO2 ApiException onto BusinessException fields so REST-path error handling can read
     * it. Expects details to hold at least one entry, since only the first entry is read.
     */
    fun convertNdlExceptionToRestException(exception: ApiException): BusinessException {
        // The message comes from the first detail's text, then the exception message, then an
        // empty string.
        val message = exception.details[0].text ?: exception.message ?: ""
        // The first detail's code becomes the technical message, and messageCode becomes the user
        // message; a null in either gives an empty string.
        val techMsg = exception.details[0].code ?: ""
        val userMsg = exception.messageCode ?: ""
        val httpCode = exception.statusCode
        // A placeholder Throwable stands in when there is no cause, so BusinessException always
        // receives a non-null cause.
        val cause = exception.cause ?: Throwable("")
        return BusinessException(message, techMsg, userMsg, httpCode, cause)
    }
}
