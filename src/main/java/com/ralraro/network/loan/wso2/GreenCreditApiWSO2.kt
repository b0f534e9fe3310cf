package com.ralraro.network.loan.wso2

import app.network.api.model.ResponseWrapper
import com.ralraro.requests.loan.wso2.LoanApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCancelRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCheckRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanStartRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanSubmitBranchRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanSubmitRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCheckRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanStartRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanSubmitRequestBodyWSO2
import com.ralraro.response.loan.wso2.LegacyLoanResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCancelResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanGetPhonesResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanPerformResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitBranchResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanSubmitResponseModelWSO2

import s2.a.q

import y2.z.a
import y2.z.f
import y2.z.k
import y2.z.n
import y2.z.o_2
import y2.z.p
import y2.z.s
import y2.z.t

/**
 * Endpoints for the loan flow. Every call sends the "mobile: ca" header. Ordinary loans use the v2
 * path prefix and moment loans use v1. The two families never share a path, so a body type must go
 * to the method of its own family.
 */
interface GreenCreditApiWSO2 {

    // Init Loan
    @k("mobile: ca")
    @o_2("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun initLoanRequest(@a initLoanRequestBody: LoanStartRequestBodyWSO2): q<ResponseWrapper<LoanStartResponseModelWSO2>>

    // Init Moment Loan
    @k("mobile: ca")
    @o_2("immediate-loan/v1/credit-offer/v1/credit-offer/requests")
    fun initMomentLoanRequest(@a initLoanRequestBody: MomentLoanStartRequestBodyWSO2): q<ResponseWrapper<MomentLoanStartResponseModelWSO2>>

    // Get Customer Phones
    @f("party-data-view/customers/v1.1/mobile-phones")
    @k("mobile: ca")
    fun getPhoneNumbers(): q<ResponseWrapper<LoanGetPhonesResponseModelWSO2>>

    // Get Legacy Loan Requests
    @f("immediate-loan/v2/credit-offer/v1/credit-offer/legacy-requests")
    @k("mobile: ca")
    fun legacyLoanRequest(): q<LegacyLoanResponseModelWSO2>

    // Perform Loan Request
    @k("mobile: ca")
    @p("immediate-loan/v2/credit-offer/v1/credit-offer/requests/{loanSN}")
    fun performLoanRequest(
        @s("loanSN") pathLoanSN: Int,
        @t("loanSN") loanSN: Int,
        @t("loanTypeCodeCode") loanTypeCodeCode: Int,
        @t("loanTypeCodeSubCode") loanTypeCodeSubCode: Int
    ): q<ResponseWrapper<LoanPerformResponseModelWSO2>>

    // Approve Loan Request
    @k("mobile: ca")
    @n("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun approveLoanRequest(@a approveLoanRequestBody: LoanApproveRequestBodyWSO2): q<ResponseWrapper<LoanApproveResponseModelWSO2>>

    // Approve Moment Loan Request
    @k("mobile: ca")
    @n("immediate-loan/v1/credit-offer/v1/credit-offer/requests")
    fun approveMomentLoanRequest(@a approveLoanRequestBody: MomentLoanApproveRequestBodyWSO2): q<ResponseWrapper<MomentLoanApproveResponseModelWSO2>>

    // Calc Loan Request
    @k("mobile: ca")
    @n("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun calcLoanRequest(@a calcLoanRequestBody: LoanCalcRequestBodyWSO2): q<ResponseWrapper<LoanCalcAndCheckResponseModelWSO2>>

    // Calc Moment Loan Request
    @k("mobile: ca")
    @n("immediate-loan/v1/credit-offer/v1/credit-offer/requests")
    fun calcMomentLoanRequest(@a calcLoanRequestBody: MomentLoanCalcRequestBodyWSO2): q<ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>>

    // Check Loan Request
    @k("mobile: ca")
    @n("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun checkLoanRequest(@a checkLoanRequestBody: LoanCheckRequestBodyWSO2): q<ResponseWrapper<LoanCheckResponseModelWSO2>>

    // Check Moment Loan Request
    @k("mobile: ca")
    @n("immediate-loan/v1/credit-offer/v1/credit-offer/requests")
    fun checkMomentLoanRequest(@a checkLoanRequestBody: MomentLoanCheckRequestBodyWSO2): q<ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>>

    // Submit Loan Request
    @k("mobile: ca")
    @n("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun submitLoanRequest(@a submitLoanRequestBody: LoanSubmitRequestBodyWSO2): q<ResponseWrapper<LoanSubmitResponseModelWSO2>>

    // Submit Moment Loan Request
    @k("mobile: ca")
    @n("immediate-loan/v1/credit-offer/v1/credit-offer/requests")
    fun submitMomentLoanRequest(@a submitLoanRequestBody: MomentLoanSubmitRequestBodyWSO2): q<ResponseWrapper<MomentLoanSubmitResponseModelWSO2>>

    // Submit Branch Loan Request
    @k("mobile: ca")
    @n("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun submitBranchLoanRequest(@a submitLoanRequestBody: LoanSubmitBranchRequestBodyWSO2): q<ResponseWrapper<LoanSubmitBranchResponseModelWSO2>>


    // Cancel Loan Request
    @k("mobile: ca")
    @n("immediate-loan/v2/credit-offer/v1/credit-offer/requests")
    fun cancelLoanRequest(@a cancelLoanRequestBody: LoanCancelRequestBodyWSO2): q<ResponseWrapper<LoanCancelResponseModelWSO2>>

}
