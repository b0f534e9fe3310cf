/*
 * Declares the Retrofit endpoints for loan requests, credit proposals and the credit-risk
 * questionnaire, and Retrofit generates the implementation from the annotations. Each method
 * returns an RxJava Single that carries one HTTP exchange, and each subscription issues a new
 * call. Most responses are wrapped in ResponseWrapper, while the car-partnership lookup and
 * legacyLoanRequest are parsed straight into their models. Immediate-loan work uses a POST that
 * starts a request and several PATCH calls on one shared path for calc, check, approve and submit,
 * so only the body type tells those steps apart on the wire. The interface holds no state and
 * enforces no order between these calls.
 */
package com.ralraro.network.request.wso2

import app.network.api.model.ResponseWrapper
import com.ralraro.requests.loan.wso2.GetCreditProposalsBodyWSO2
import com.ralraro.requests.loan.wso2.LoanApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCancelRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCheckRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanStartRequestBodyWSO2NewLobby
import com.ralraro.requests.loan.wso2.LoanSubmitBranchRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanSubmitRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCheckRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanStartRequestBodyWSO2NewLobby
import com.ralraro.requests.loan.wso2.MomentLoanSubmitRequestBodyWSO2
import com.ralraro.requests.loan.wso2.SuggestionsRequestModelWSO2
import com.ralraro.response.loan.wso2.CreditProposalSuggestionsModelWSO2
import com.ralraro.response.loan.wso2.CreditProposalsResponseModelWSO2
import com.ralraro.response.loan.wso2.LegacyLoanResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2NewLobby
import com.ralraro.response.loan.wso2.LoanCalcAndCheckResponseModelWSO2NewLobby
import com.ralraro.response.loan.wso2.LoanCancelResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanPerformResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitBranchResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanSubmitResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAdditionalQuestionsRequestBodyWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAdditionalQuestionsResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAssessmentRequestBodyWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAssessmentResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireConstructionResponseModelWSO2
import com.ralraro.response.loan.wso2.ResponceExternalPartnershipCarLoanModelWSO2

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface LoanRequestApiWSO2 {

    /**
     * PUT to the same proposals path that getCreditProposals reaches with POST, so only the verb
     * and the body type separate the two calls.
     */
    @Headers("mobile: ca")
    @PUT("credit-proposal-lobby/v1/credit-proposal/v1/credit-proposal/proposals")
    fun getSuggestionsForClient(
        @Body
        suggestionsRequest: SuggestionsRequestModelWSO2,
    ): Single<ResponseWrapper<CreditProposalSuggestionsModelWSO2>>

    /**
     * Query keys come from the annotations, not the parameter names: a purpose of 3 and a
     * population of 1 yield ?loanPurposeCodeCode=3&populationType=1. The body is parsed without
     * ResponseWrapper.
     */
    @Headers("mobile: ca")
    @GET("credit-proposal-lobby/v1/product-directory/v1/credit/credit/external-partnership")
    fun getCarAgenciesInfo(
        @Query("loanPurposeCodeCode")
        carLoanPurposeCode: Int,
        @Query("populationType")
        populationType: Int,
    ): Single<ResponceExternalPartnershipCarLoanModelWSO2>

    @POST("credit-proposal-lobby/v1/credit-proposal/v1/credit-proposal/proposals")
    @Headers("mobile: ca")
    fun getCreditProposals(
        @Body
        getCreditProposalsBody: GetCreditProposalsBodyWSO2,
    ): Single<ResponseWrapper<CreditProposalsResponseModelWSO2>>

    /**
     * Takes no arguments and returns the legacy model without ResponseWrapper, unlike
     * viewLoanRequest, which reads another path into the same model inside a wrapper.
     */
    @GET("immediate-loan/v5/credit-offer/v1/credit-offer/legacy-requests")
    @Headers("mobile: ca")
    fun legacyLoanRequest(): Single<LegacyLoanResponseModelWSO2>

    /**
     * Calc and check for moment loans share this PATCH path and the same response type, so the
     * serialized body alone distinguishes them.
     */
    @PATCH("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun calcMomentLoanRequest(
        @Body
        momentLoanCalcRequestBody: MomentLoanCalcRequestBodyWSO2,
    ): Single<ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>>

    @PATCH("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun checkMomentLoanRequest(
        @Body
        momentLoanCheckRequestBody: MomentLoanCheckRequestBodyWSO2,
    ): Single<ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>>

    /**
     * Approve reuses the same PATCH path as calc, check and submit but is parsed into its own
     * approve model.
     */
    @PATCH("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun approveMomentLoanRequest(
        @Body
        momentLoanApproveRequestBody: MomentLoanApproveRequestBodyWSO2,
    ): Single<ResponseWrapper<MomentLoanApproveResponseModelWSO2>>

    /**
     * The only moment-loan POST on the requests path; the later moment-loan steps PATCH that same
     * path.
     */
    @POST("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun initMomentLoanRequest(
        @Body
        momentLoanStartRequestBody: MomentLoanStartRequestBodyWSO2NewLobby,
    ): Single<ResponseWrapper<MomentLoanStartResponseModelWSO2>>

    @PATCH("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun submitMomentLoanRequest(
        @Body
        momentLoanSubmitRequestBody: MomentLoanSubmitRequestBodyWSO2,
    ): Single<ResponseWrapper<MomentLoanSubmitResponseModelWSO2>>

    /**
     * Unlike the other PATCH calls, cancel goes to the credit-offer/credit-offer/v1 path rather
     * than the immediate-loan one.
     */
    @PATCH("credit-offer/credit-offer/v1/requests")
    @Headers("mobile: ca")
    fun cancelLoanRequest(
        @Body
        loanCancelRequestBody: LoanCancelRequestBodyWSO2,
    ): Single<ResponseWrapper<LoanCancelResponseModelWSO2>>

    /**
     * Same verb, path and body type as approveLoanRequestNewLobby; only the model used for parsing
     * the response differs, so choosing one or the other decides which fields are read.
     */
    @PATCH("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun approveLoanRequest(
        @Body
        loanApproveRequestBody: LoanApproveRequestBodyWSO2,
    ): Single<ResponseWrapper<LoanApproveResponseModelWSO2>>

    @PATCH("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun approveLoanRequestNewLobby(
        @Body
        loanApproveRequestBody: LoanApproveRequestBodyWSO2,
    ): Single<ResponseWrapper<LoanApproveResponseModelWSO2NewLobby>>

    /**
     * Calc results are parsed into the NewLobby calc-and-check model, while checkLoanRequest on
     * the same path uses the LoanCheck model.
     */
    @PATCH("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun calcLoanRequest(
        @Body
        loanCalcRequestBody: LoanCalcRequestBodyWSO2,
    ): Single<ResponseWrapper<LoanCalcAndCheckResponseModelWSO2NewLobby>>

    @PATCH("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun checkLoanRequest(
        @Body
        loanCheckRequestBody: LoanCheckRequestBodyWSO2,
    ): Single<ResponseWrapper<LoanCheckResponseModelWSO2>>

    /**
     * POST that starts a regular loan request; the calc, check, approve and submit calls that
     * follow PATCH the same path.
     */
    @POST("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun initLoanRequest(
        @Body
        loanStartRequestBody: LoanStartRequestBodyWSO2NewLobby,
    ): Single<ResponseWrapper<LoanStartResponseModelWSO2>>

    @PATCH("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun submitLoanRequest(
        @Body
        loanSubmitRequestBody: LoanSubmitRequestBodyWSO2,
    ): Single<ResponseWrapper<LoanSubmitResponseModelWSO2>>

    /**
     * Branch submit also PATCHes the shared requests path and differs from submitLoanRequest only
     * in its body and response types.
     */
    @PATCH("immediate-loan/v3/credit-offer/v1/credit-offer/requests")
    @Headers("mobile: ca")
    fun submitBranchLoanRequest(
        @Body
        loanSubmitBranchRequestBody: LoanSubmitBranchRequestBodyWSO2,
    ): Single<ResponseWrapper<LoanSubmitBranchResponseModelWSO2>>

    /**
     * The serial number travels twice, once as the path segment and once as a query, so callers
     * pass it to both parameters: serial 42 with codes 5 and 1 gives
     * requests/42?loanSN=42&loanTypeCodeCode=5&loanTypeCodeSubCode=1.
     */
    @PUT("immediate-loan/v3/credit-offer/v1/credit-offer/requests/{loanSN}")
    @Headers("mobile: ca")
    fun performLoanRequest(
        @Path("loanSN")
        loanSN: Int,
        @Query(
            "loanSN"
        ) loanSNquery: Int,
        @Query(
            "loanTypeCodeCode"
        ) loanTypeCodeCode: Int,
        @Query(
            "loanTypeCodeSubCode"
        ) loanTypeCodeSubCode: Int,
    ): Single<ResponseWrapper<LoanPerformResponseModelWSO2>>

    /**
     * Reads the legacy request model wrapped in ResponseWrapper from the credit-offer path, with
     * no arguments.
     */
    @GET("credit-offer/credit-offer/v1/requests/legacy")
    @Headers("mobile: ca")
    fun viewLoanRequest(): Single<ResponseWrapper<LegacyLoanResponseModelWSO2>>

    /**
     * PUT with a body to the decision-tool additional-questions path; the answer is wrapped in
     * ResponseWrapper.
     */
    @PUT("credit-risk-profile/decision-tool/v1/additional-questions")
    @Headers("mobile: ca")
    fun questionnaireAdditionalQuestions(
        @Body
        questionnaireAdditionalQuestionsRequestBody: QuestionnaireAdditionalQuestionsRequestBodyWSO2,
    ): Single<ResponseWrapper<QuestionnaireAdditionalQuestionsResponseModelWSO2>>

    @POST("credit-risk-profile/decision-tool/v1/questionnaire-assessment")
    fun questionnaireAssessment(
        @Body
        questionnaireAssessmentRequestBody: QuestionnaireAssessmentRequestBodyWSO2,
    ): Single<ResponseWrapper<QuestionnaireAssessmentResponseModelWSO2>>

    /**
     * GET without parameters that fetches the questionnaire structure in a ResponseWrapper.
     */
    @GET("credit-risk-profile/decision-tool/v1/questionnaire-construction")
    @Headers("mobile: ca")
    fun questionnaireConstruction(): Single<ResponseWrapper<QuestionnaireConstructionResponseModelWSO2>>
}
