/*
 * Declares the Retrofit endpoints used by the loan request flows; each returns an RxJava Single
 * that emits one decoded response or an error. Many operations share the
 * credit-and-mortgage/v3/loans path. They are told apart by HTTP method, body type and the action,
 * patch, step and view query values their callers pass. Methods annotated with the
 * add_integrity_header or mobile: ca header send that literal header. getPdf and getNDLDoc take
 * their whole path through @Url.
 */
package com.ralraro.network.request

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

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface LoanRequestApiRest {
    /**
     * Posts the questionnaire body and decodes the calculation result.
     */
    @POST("credit/loans/personal-queries/calculation-result")
    fun questioneryResult(@Body questioneryBody: QuestioneryBody): Single<QuestionResponse>

    /**
     * Takes the same body and returns the same response type as questioneryResult, but posts to
     * the calculation-result-modern path.
     */
    @POST("credit/loans/personal-queries/calculation-result-modern")
    fun questioneryResultNDL(@Body questioneryBody: QuestioneryBody): Single<QuestionResponse>

    //v3
    @Headers("add_integrity_header:true")
    @PUT("credit-and-mortgage/v3/loans")
    fun checkLoanRequest(
        @Query("action") action: String,
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Query("view") view: String,
        @Body loanRequestBody: LoanRequestBody
    ): Single<CheckLoanResponse>

    /**
     * Uses the same PUT, path and query set as checkLoanRequest above; only the body type differs,
     * and both decode into CheckLoanResponse.
     */
    @Headers("add_integrity_header:true")
    @PUT("credit-and-mortgage/v3/loans")
    fun saveLoanRequest(
        @Query("action") action: String,
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Query("view") view: String,
        @Body saveRequestBody: SaveRequestBody
    ): Single<CheckLoanResponse>

    /**
     * Same request shape again, with a LoanApprovalRequestBody, decoded as ImplementLoanResponse.
     */
    @Headers("add_integrity_header:true")
    @PUT("credit-and-mortgage/v3/loans")
    fun initApprovalRequest(
        @Query("action") action: String,
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Query("view") view: String,
        @Body loanApprovalRequestBody: LoanApprovalRequestBody
    ): Single<ImplementLoanResponse>

    /**
     * Same request shape with a FastApprovalBody, decoded as FinalApprovalResponse.
     */
    @Headers("add_integrity_header:true")
    @PUT("credit-and-mortgage/v3/loans")
    fun fastApprovalRequest(
        @Query("action") action: String,
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Query("view") view: String,
        @Body fastApprovalBody: FastApprovalBody
    ): Single<FinalApprovalResponse>

    /**
     * A POST with no body and no integrity header; on the shared path, the action and view queries
     * alone pick the operation.
     */
    @POST("credit-and-mortgage/v3/loans")
    fun brunchApprovalRequest(
        @Query("action") action: String,
        @Query("view") view: String
    ): Single<BrunchApprovalResponse>

    /**
     * Posts the suggestions request to the best-offers path with the mobile header.
     */
    @POST("credit/lobby/best-offers")
    @Headers("mobile: ca")
    fun getSuggestionsForClient(@Body suggestionsRequest: SuggestionsRequest): Single<SuggestionsResponse>

    /**
     * Takes no parameters and reads the personal-queries initial data.
     */
    @GET("credit/loans/personal-queries")
    @Headers("mobile: ca")
    fun initViewData(): Single<CreditInitResponse>

    @GET("credit/lobby/consent-type")
    @Headers("mobile: ca")
    fun getLoansConsentType(
        @Query("creditSystemSubCategoryCode") creditSystemSubCategoryCode: String,
        @Query("requestedCreditAmount") requestedCreditAmount: String?,
        @Query("acknowledgExistenceCode") acknowledgExistenceCode: String,
        @Query("systemCode") systemCode: String,
        @Query("creditProductId") creditProductId: String,
        @Query("agencyIndication") agencyIndication: String
    ): Single<ChanaConsentTypeResponse>

    /**
     * A POST with no body; only the mobile header goes with it.
     */
    @Headers("mobile: ca")
    @POST("credit/lobby/product-matching/product-conditions")
    fun lobbyRangesAndGoals(): Single<RangesAndGoalsResponse>

    /**
     * The body defaults to one with no purpose so callers without car loan data can omit it; the
     * null purpose is left out, so an empty object is sent.
     */
    @POST("credit-and-mortgage/v3/loans")
    fun initLoanRequest(
        @Query("action") action: String,
        @Query("creditProductId") creditProductId: String,
        @Query("view") view: String,
        @Query("loanRemainingCreditLimitAmount") loanRemaining: String?,
        @Query("possibleMaxLoanAmount") possibleMaxLoanAmount: String?,
        @Body carLoanCalcBody: CarLoanCalcBody = CarLoanCalcBody(null)
    ): Single<PutLoanRequest>

    // --------------------- MOMENT LOAN REQUESTS -----------------------
    @Headers("mobile: ca")
    @POST("credit-and-mortgage/v3/loans")
    fun initMomentLoanRequest(
        @Query("creditProductId") creditProductId: String,
        @Query("possibleMaxLoanAmount") possibleMaxLoanAmount: String
    ): Single<InitLoanRequestResponse>

    /**
     * The patch and step queries, together with the moment loan body, select the approve step on
     * the shared path.
     */
    @Headers("add_integrity_header:true")
    @PUT("credit-and-mortgage/v3/loans")
    fun approveMomentLoanRequest(
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Body momentLoanRequestBody: MomentLoanRequestBody
    ): Single<LoanRequestResponse>

    /**
     * Same request shape as approveMomentLoanRequest, decoded as LoanRequestApproveResponse
     * instead.
     */
    @Headers("add_integrity_header:true")
    @PUT("credit-and-mortgage/v3/loans")
    fun successMomentLoanRequest(
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Body momentLoanRequestBody: MomentLoanRequestBody
    ): Single<LoanRequestApproveResponse>

    /**
     * A GET on the loans path without the v3 segment. A null creditProductId is left out of the
     * URL, and the result is typed as Any, so no model class is bound.
     */
    @GET("credit-and-mortgage/loans")
    @Headers("add_integrity_header:true")
    fun resetMomentFlow(
        @Query("step") step: String,
        @Query("creditProductId") creditProductId: String?
    ): Single<Any>

    /**
     * Shares its URL and query with getModernizationKey; the two differ only in the model the
     * response is decoded into.
     */
    @GET("credit-and-mortgage/v3/modernization-version-toggle")
    fun checkCoexistence(@Query("creditProductGroupCode") creditProductGroupCode: String): Single<CoexistenceResponse>

    @GET("credit-and-mortgage/v3/modernization-version-toggle")
    fun getModernizationKey(@Query("creditProductGroupCode") creditProductGroupCode: String): Single<ModernizationKeyResponse>

    @GET
    fun getPdf(
        @Url path: String,
        @Query("data") data: String
    ): Single<GeneralPdfResponse>

    @GET
    fun getNDLDoc(@Url path: String): Single<LoanGetDocResponseModelWSO2>

    @POST("credit/offers/attachments")
    fun sendAttachments(@Body creditAttachmentsRequest: GreenCreditAttachmentsRequest): Single<AttachmentsResponse>

    /**
     * A PATCH on the same path that questioneryResult posts to. The body carries the other income
     * and expenses, and the result is typed as Any.
     */
    @PATCH("credit/loans/personal-queries/calculation-result")
    fun otherIncomeExpensesRequest(@Body body: OtherIncomeExpensesBody): Single<Any>

    @POST("credit/loans/car/products")
    fun getCarLoansSuggestion(@Body carSuggestionsBody: CarLoanSuggestionsBody): Single<CarLoanSuggestionsResponse>

    /**
     * The Int purpose code is written into the query as its decimal string.
     */
    @GET("credit/loans/car/agencies")
    fun getCarAgenciesInfo(@Query("loanPurposeCode") loanPurpose: Int): Single<CarAgenciesInfoResponse>

    /**
     * The view query is part of the path literal rather than a parameter, and this path uses v2
     * rather than v3.
     */
    @GET("credit-and-mortgage/v2/loans?view=multiChannelLoansStatus")
    fun getStatusLoan(): Single<LoansWorldStatusLoanResponse>

    /**
     * The result is typed as Any, so no response model is bound.
     */
    @POST("general/utils/dwh/log")
    fun reportDwh(@Body dwhReport: DwhRequestBody): Single<Any>

    /**
     * This GET and the POST below share one path: the GET takes four identifying query values,
     * while the POST sends a request body.
     */
    @GET("credit/lobby/social-security-income")
    fun getSocialSecurityIncome(
        @Query("unitedCreditTypeCode") unitedCreditTypeCode: String,
        @Query("creditSerialNumber") creditSerialNumber: String,
        @Query("subSymbolizationCode") subSymbolization: String,
        @Query("activityTypeCode") activityTypeCode: String
    ): Single<SocialSecurityIncomeResponse>

    @POST("credit/lobby/social-security-income")
    fun saveSocialSecurityIncome(@Body socialSecurityIncomeRequest: SocialSecurityIncomeRequest): Single<Any>

    /**
     * Same body and response type as initBitLoanRequest, posted to the smooth-st-initiation path
     * instead.
     */
    @POST("credit/bit/smooth-st-initiation")
    fun initBitLoanRequestTest(@Body bitInitRequestBody: BitInitRequestBody): Single<BitLoanInitResponse>

    @POST("credit/bit/initiation")
    fun initBitLoanRequest(@Body bitInitRequestBody: BitInitRequestBody): Single<BitLoanInitResponse>
}
