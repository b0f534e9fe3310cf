/*
 * Declares the REST questionnaire endpoints: loading the form, posting answers for a calculation
 * result, patching the same resource with other income and expenses, and the product group toggle
 * check that PaymentPostponedApi also declares.
 */
package com.ralraro.network.questionnaire

import com.ralraro.requests.loan.OtherIncomeExpensesBody
import com.ralraro.requests.loan.QuestioneryBody
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.loan.CreditInitResponse
import com.ralraro.response.loan.QuestionResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query

interface QuestionnaireApiRest {

    /**
     * The static header mobile: ca is added only to this request.
     */
    @GET("credit/loans/personal-queries")
    @Headers("mobile: ca")
    fun initViewData(): Single<CreditInitResponse>

    @POST("credit/loans/personal-queries/calculation-result")
    fun questioneryResultNDL(@Body questioneryBody: QuestioneryBody): Single<QuestionResponse>

    /**
     * Uses the same path as the POST above, and only the HTTP method tells them apart.
     */
    @PATCH("credit/loans/personal-queries/calculation-result")
    fun otherIncomeExpensesRequest(@Body body: OtherIncomeExpensesBody): Single<Any>

    @GET("credit-and-mortgage/v3/modernization-version-toggle")
    fun checkCoexistence(
            @Query("creditProductGroupCode") creditProductGroupCode: String
    ): Single<CoexistenceResponse>

}
