/*
 * Declares the Retrofit endpoints of the decision-tool questionnaire service: a PUT that sends
 * additional questions, a GET that fetches the questionnaire construction and a POST that submits
 * the assessment. The paths are relative, so they resolve against the Retrofit base URL. Each
 * reply comes back as a Single of ResponseWrapper around its model type.
 */
package com.ralraro.network.questionnaire.wso2

import com.ralraro.response.loan.wso2.QuestionnaireAdditionalQuestionsRequestBodyWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAdditionalQuestionsResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAssessmentRequestBodyWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAssessmentResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireConstructionResponseModelWSO2

import app.network.api.model.ResponseWrapper

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface QuestionnaireApiWSO2 {

    /**
     * The static mobile: ca header is attached only to this PUT and to the construction GET below.
     */
    @Headers("mobile: ca")
    @PUT("credit-risk-profile/decision-tool/v1/additional-questions")
    fun questionnaireAdditionalQuestions(@Body requestBody: QuestionnaireAdditionalQuestionsRequestBodyWSO2):
            Single<ResponseWrapper<QuestionnaireAdditionalQuestionsResponseModelWSO2>>

    @GET("credit-risk-profile/decision-tool/v1/questionnaire-construction")
    @Headers("mobile: ca")
    fun questionnaireConstruction():
            Single<ResponseWrapper<QuestionnaireConstructionResponseModelWSO2>>

    /**
     * Unlike the two calls above, the assessment POST carries no mobile header.
     */
    @POST("credit-risk-profile/decision-tool/v1/questionnaire-assessment")
    fun questionnaireAssessment(@Body requestBody: QuestionnaireAssessmentRequestBodyWSO2):
            Single<ResponseWrapper<QuestionnaireAssessmentResponseModelWSO2>>
}
