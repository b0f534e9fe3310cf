/*
 * Declares the loan-service HTTP endpoints as Retrofit methods, each returning an RxJava Single.
 * Most loan steps go to the one credit-and-mortgage/v3/loans path. They are told apart by HTTP
 * method, body type and the action, patch, step and view query values, so callers must pass the
 * values the server expects for each step. Some methods carry fixed headers through @Headers. The
 * document and PDF methods take a full address through @Url.
 */
package com.ralraro.network.loan

import com.ralraro.requests.loan.CreditConsentAcknowledgeRequest
import com.ralraro.requests.loan.DwhRequestBody
import com.ralraro.requests.loan.FastApprovalBody
import com.ralraro.requests.loan.LoanApprovalRequestBody
import com.ralraro.requests.loan.LoanRequestBody
import com.ralraro.requests.loan.MomentLoanRequestBody
import com.ralraro.requests.loan.QuestioneryBody
import com.ralraro.requests.loan.SaveRequestBody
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
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface GreenCreditApiRest {

    /**
     * The static mobile header is sent only on the methods that declare it, not on every call in
     * this interface.
     */
    @Headers("mobile: ca")
    @GET("credit-and-mortgage/v3/products/loans")
    fun getLoanProduct(): Single<GetLoansResponse>

    /**
     * Starts a loan on the shared v3 loans path. The action and view values select the operation,
     * and loanRemaining may be null.
     */
    @POST("credit-and-mortgage/v3/loans")
    fun initLoanRequest(
        @Query("action") action: String,
        @Query("creditProductId") creditProductId: String,
        @Query("view") view: String,
        @Query("loanRemainingCreditLimitAmount") loanRemaining: String?,
    ): Single<PutLoanRequest>

    /**
     * Uses the same path and method as initLoanRequest, but sends only creditProductId, adds the
     * mobile header and expects a different response type.
     */
    @Headers("mobile: ca")
    @POST("credit-and-mortgage/v3/loans")
    fun initMomentLoanRequest(@Query("creditProductId") creditProductId: String) : Single<InitLoanRequestResponse>

    /**
     * The view value is fixed inside the path string, so no parameter is needed for it.
     */
    @GET("credit-and-mortgage/v2/loans?view=multiChannelLoansStatus")
    fun getStatusLoan(): Single<LoansWorldStatusLoanResponse>

    @POST("credit/offers/attachments")
    fun sendAttachments(@Body creditAttachmentsRequest: GreenCreditAttachmentsRequest): Single<AttachmentsResponse>

    @Headers("mobile: ca")
    @GET("credit/loans/personal-queries")
    fun initViewData(): Single<CreditInitResponse>

    @POST("credit/loans/personal-queries/calculation-result")
    fun questioneryResult(@Body questioneryBody: QuestioneryBody): Single<QuestionResponse>

    /**
     * Takes the same body and returns the same type as questioneryResult; only the path differs.
     */
    @POST("credit/loans/personal-queries/calculation-result-modern")
    fun questioneryResultNDL(@Body questioneryBody: QuestioneryBody): Single<QuestionResponse>

    /**
     * The response is typed as Any, so callers get no parsed fields.
     */
    @Headers("mobile: ca")
    @POST("customer-services/customer-consents/credit/credit-consents-acknowledge")
    fun creditConsentAcknowledge(@Body creditConsentAcknowledgeRequest: CreditConsentAcknowledgeRequest): Single<Any>

    /**
     * checkLoanRequest, saveLoanRequest, fastApprovalRequest and initApprovalRequest all PATCH the
     * same path with action, patch, step and view queries. They differ only in body and response
     * type.
     */
    @Headers("add_integrity_header:true")
    @PATCH("credit-and-mortgage/v3/loans")
    fun checkLoanRequest(
        @Query("action") action: String,
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Query("view") view: String,
        @Body loanRequestBody: LoanRequestBody
    ): Single<CheckLoanResponse>

    @Headers("add_integrity_header:true")
    @PATCH("credit-and-mortgage/v3/loans")
    fun saveLoanRequest(
        @Query("action") action: String,
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Query("view") view: String,
        @Body saveRequestBody: SaveRequestBody
    ): Single<CheckLoanResponse>

    /**
     * Uses the unversioned credit-and-mortgage/loans path, and a null creditProductId is omitted
     * from the query.
     */
    @Headers("add_integrity_header:true")
    @GET("credit-and-mortgage/loans")
    fun resetMomentFlow(
        @Query("step") step: String,
        @Query("creditProductId") creditProductId: String?
    ): Single<Any>

    /**
     * A GET that carries the same action, patch, step and view queries as the PATCH calls, plus
     * the product and a nullable remaining limit.
     */
    @Headers("add_integrity_header:true")
    @GET("credit-and-mortgage/v3/loans")
    fun undoLoanRequest(
        @Query("action") action: String,
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Query("view") view: String,
        @Query("creditProductId") creditProductId: String,
        @Query("loanRemainingCreditLimitAmount") loanRemainingCreditLimitAmount: String?
    ): Single<Any>

    @Headers("add_integrity_header:true")
    @PATCH("credit-and-mortgage/v3/loans")
    fun fastApprovalRequest(
        @Query("action") action: String,
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Query("view") view: String,
        @Body fastApprovalBody: FastApprovalBody
    ): Single<FinalApprovalResponse>

    /**
     * Sends no body, only the action and view queries.
     */
    @POST("credit-and-mortgage/v3/loans")
    fun brunchApprovalRequest(
        @Query("action") action: String,
        @Query("view") view: String
    ): Single<BrunchApprovalResponse>

    /**
     * The two moment-loan PATCHes share a body type and omit the action and view queries. Only
     * patch, step and the response type differ.
     */
    @Headers("add_integrity_header:true")
    @PATCH("credit-and-mortgage/v3/loans")
    fun approveMomentLoanRequest(
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Body momentLoanRequestBody: MomentLoanRequestBody
    ): Single<LoanRequestResponse>

    @Headers("add_integrity_header:true")
    @PATCH("credit-and-mortgage/v3/loans")
    fun successMomentLoanRequest(
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Body momentLoanRequestBody: MomentLoanRequestBody
    ): Single<LoanRequestApproveResponse>

    @Headers("add_integrity_header:true")
    @PATCH("credit-and-mortgage/v3/loans")
    fun initApprovalRequest(
        @Query("action") action: String,
        @Query("patch") patch: String,
        @Query("step") step: String,
        @Query("view") view: String,
        @Body loanApprovalRequestBody: LoanApprovalRequestBody
    ): Single<ImplementLoanResponse>

    /**
     * A plain GET keyed by the product group code, with no extra headers.
     */
    @GET("credit-and-mortgage/v3/modernization-version-toggle")
    fun checkCoexistence(
        @Query("creditProductGroupCode") creditProductGroupCode: String
    ): Single<CoexistenceResponse>

    @POST("general/utils/dwh/log")
    fun reportDwh(@Body dwhReport: DwhRequestBody): Single<Any>

    //Get Ndl Document
    @GET
    fun getNDLDoc(@Url path: String): Single<MomentLoanGetDocResponseModelWSO2>

    /**
     * Takes the full document address from the caller and decodes it into the multi-channel model
     * rather than the moment-loan one.
     */
    @GET
    fun getNDLDocMultiChannelLoan(@Url path: String): Single<LoanGetDocResponseModelWSO2>

    /**
     * The caller's path replaces the relative URL, and data is appended as a query value.
     */
    @GET
    fun getPdf(@Url path: String, @Query("data") data: String): Single<GeneralPdfResponse>

    /**
     * File metadata travels only in headers, and the file itself is sent as the raw request body.
     */
    @POST("ZhServices/api/fileupload/authenticated/ara")
    fun uploadToSafeBox(@Header("requestId") requestId: String,
                        @Header("fileNumber") fileNumber: String,
                        @Header("fileSfx") fileSfx: String,
                        @Header("Content-Type") contentType: String,
                        @Header("originFileName") originFileName: String,
                        @Body body: RequestBody): Single<Any>
}
