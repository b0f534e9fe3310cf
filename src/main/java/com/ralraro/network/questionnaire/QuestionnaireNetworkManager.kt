/*
 * Chooses between the WSO2 and REST questionnaire backends on each call using
 * useNDLForQuestionnaire, and gives callers the same REST response types either way. On the WSO2
 * path, each method wraps the wrapper-typed call in Single.create, subscribes on the io scheduler
 * and observes on the main thread. A ResponseObserver then unwraps the data into its REST model or
 * turns each failure callback into an error on the outer Single. The REST path returns
 * QuestionnaireNetworkManagerRest's Single directly. The flag is read at call time, so it must be
 * set before a method is called to pick the backend.
 */
package com.ralraro.network.questionnaire

import com.ralraro.network.loan.GreenCreditNetworkManager
import com.ralraro.network.questionnaire.wso2.QuestionnaireNetworkManagerWSO2
import com.ralraro.network.request.LoanRequestNetworkManager
import com.ralraro.requests.loan.data.Owners
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.loan.CreditInitResponse
import com.ralraro.response.loan.QuestionResponse
import com.ralraro.response.loan.wso2.QuestionnaireAdditionalQuestionsResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAssessmentResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireConstructionResponseModelWSO2
import com.branotec.networkmanager.model.ErrorObject

import java.util.ArrayList

import app.network.api.model.ResponseWrapper
import app.network.error.ApiException
import app.network.error.ResponseObserver

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * As an object, its flags and its WSO2 manager are shared by all callers in the process.
 */
object QuestionnaireNetworkManager {

    /**
     * A single instance shared by every WSO2 call of this object.
     */
    private val questionnaireNetworkManagerWSO2 = QuestionnaireNetworkManagerWSO2()

    /**
     * Read each time getQuestionnaireConstruction, saveQuestionnaireResults or additionalQuestions
     * runs, and true picks the WSO2 path.
     */
    var useNDLForQuestionnaire = false
    /**
     * Computed once, when this object is first initialized, from the two other managers, so later
     * changes to them are not reflected here.
     */
    var useNDL = GreenCreditNetworkManager.getUseNDL() || LoanRequestNetworkManager.isNDLCalc

    /**
     * Always uses REST, whatever the flag.
     */
    fun checkCoExistenceForQuestionnaire(creditGroupCode: String): Single<CoexistenceResponse> {
        return QuestionnaireNetworkManagerRest.checkCoexistence(creditGroupCode)
    }

    fun getQuestionnaireConstruction(): Single<CreditInitResponse> {
        return if (useNDLForQuestionnaire) {
            // The inner request starts only when the returned Single is subscribed, and each
            // subscription starts a new one; results reach the emitter on the main thread.
            Single.create { emitter ->
                questionnaireNetworkManagerWSO2.getQuestionnaireConstruction()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object :
                                ResponseObserver<QuestionnaireConstructionResponseModelWSO2>() {
                            override fun onSuccessResponse(response: ResponseWrapper<QuestionnaireConstructionResponseModelWSO2>) {
                                // If data or its converted REST response is null, the Single
                                // fails with an error.
                                response.data?.getRestResponse()?.let {
                                    emitter.onSuccess(it)
                                } ?: emitter.tryOnError(RuntimeException("Empty questionnaire construction response"))
                            }

                            // The error overrides call super and then pass the failure to the
                            // emitter.
                            override fun onErrorResponse(e: ApiException) {
                                super.onErrorResponse(e)
                                // tryOnError is used so that a failure arriving after the caller
                                // has disposed is dropped rather than sent to the global Rx error
                                // handler.
                                emitter.tryOnError(e)
                            }

                            // An empty state is treated as a failure, so subscribers never see an
                            // empty success.
                            override fun onEmptyState() {
                                super.onEmptyState()
                                emitter.tryOnError(RuntimeException("Empty questionnaire construction response"))
                            }

                            // onGeneralError carries no details, so a fixed message is all the
                            // caller receives.
                            override fun onGeneralError() {
                                super.onGeneralError()
                                emitter.tryOnError(RuntimeException("Questionnaire construction request failed"))
                            }

                            override fun onCaErrorResponse(errorObject: ErrorObject) {
                                super.onCaErrorResponse(errorObject)
                                // The error object reaches the caller only as the message text of
                                // its toString.
                                emitter.tryOnError(RuntimeException(errorObject.toString()))
                            }
                        })
            }
        } else {
            // REST already returns CreditInitResponse, so no conversion is needed to match the
            // WSO2 branch.
            QuestionnaireNetworkManagerRest.initViewData()
        }
    }

    /**
     * Each backend reads a different subset: WSO2 takes creditOfferId, productPurposeCode, the
     * rent and mortgage amounts, partyId and owners, while REST takes every parameter except
     * creditOfferId.
     */
    fun saveQuestionnaireResults(creditOfferId: String,
                                 workModeCode: Int,
                                 productPurposeCode: String,
                                 serviceTypeCode: Int,
                                 mortgageMonthlyPaymentAmt: Int,
                                 questionnaireTypeCode: Int,
                                 partyId: String?,
                                 rentExpenseMonthlyAmount: Int,
                                 owners: ArrayList<Owners>?): Single<QuestionResponse> {
        return if (useNDLForQuestionnaire) {
            // Same wrapping as getQuestionnaireConstruction, except that a success with a null
            // result leaves the Single pending.
            Single.create { emitter ->
                questionnaireNetworkManagerWSO2.saveQuestionnaireResults(
                        creditOfferId,
                        productPurposeCode,
                        rentExpenseMonthlyAmount,
                        mortgageMonthlyPaymentAmt,
                        partyId,
                        owners)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object :
                                ResponseObserver<QuestionnaireAssessmentResponseModelWSO2>() {
                            override fun onSuccessResponse(response: ResponseWrapper<QuestionnaireAssessmentResponseModelWSO2>) {
                                response.data?.restResponse?.let {
                                    // Emits the REST model carried inside the WSO2 response, so
                                    // callers see QuestionResponse from both branches.
                                    emitter.onSuccess(it)
                                }
                            }

                            override fun onErrorResponse(e: ApiException) {
                                super.onErrorResponse(e)
                                emitter.tryOnError(e)
                            }

                            override fun onCaErrorResponse(errorObject: ErrorObject) {
                                super.onCaErrorResponse(errorObject)
                                // As in the construction call, only the toString text of the error
                                // object survives.
                                emitter.tryOnError(RuntimeException(errorObject.toString()))
                            }

                            override fun onEmptyState() {
                                super.onEmptyState()
                                emitter.tryOnError(RuntimeException("Empty questionnaire results response"))
                            }

                            override fun onGeneralError() {
                                super.onGeneralError()
                                emitter.tryOnError(RuntimeException("Questionnaire results request failed"))
                            }
                        })
            }
        } else {
            // The argument order differs between backends: the WSO2 call above receives
            // rentExpenseMonthlyAmount before mortgageMonthlyPaymentAmt, while this REST call
            // takes the mortgage amount fourth and rent last but one.
            QuestionnaireNetworkManagerRest.questionerResultNDL(workModeCode,
                    productPurposeCode,
                    serviceTypeCode,
                    mortgageMonthlyPaymentAmt,
                    questionnaireTypeCode,
                    partyId,
                    rentExpenseMonthlyAmount,
                    owners)
        }
    }

    /**
     * WSO2 uses all five arguments, while REST sends only otherIncome and otherExpenses, both as
     * strings.
     */
    fun additionalQuestions(questionnaireId: Long,
                            questionnaireType: Int,
                            creditOfferId: String,
                            otherIncome: String,
                            otherExpenses: String): Single<Any> {
        return if (useNDLForQuestionnaire) {
            // Failures go through ResponseObserver's defaults and then to the emitter; a success
            // with a null result leaves the Single pending.
            Single.create { emitter ->
                questionnaireNetworkManagerWSO2.additionalQuestions(
                        questionnaireId,
                        questionnaireType,
                        creditOfferId,
                        otherIncome,
                        otherExpenses)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object :
                                ResponseObserver<QuestionnaireAdditionalQuestionsResponseModelWSO2>() {
                            override fun onSuccessResponse(response: ResponseWrapper<QuestionnaireAdditionalQuestionsResponseModelWSO2>) {
                                response.data?.restResponse?.let {
                                    // The emitted value is whatever restResponse holds, since the
                                    // declared result type is Any.
                                    emitter.onSuccess(it)
                                }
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
                                emitter.tryOnError(RuntimeException("Empty additional questions response"))
                            }

                            override fun onGeneralError() {
                                super.onGeneralError()
                                emitter.tryOnError(RuntimeException("Additional questions request failed"))
                            }
                        })
            }
        } else {
            QuestionnaireNetworkManagerRest.initOtherIncomeExpensesRequest(otherIncome, otherExpenses)
        }
    }
}
