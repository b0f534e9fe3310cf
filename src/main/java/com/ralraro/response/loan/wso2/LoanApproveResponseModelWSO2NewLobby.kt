/*
 * Holds a loan approval response and copies its fields into a CheckLoanResponse.
 * getApproveRestResponse reformats the first payment and expiration dates from day-only strings
 * into a timestamp pattern. It then writes the amounts, period, rates, purpose text and approval
 * option code onto the passed model, which the caller reads afterwards.
 */
package com.ralraro.response.loan.wso2

import app.network.api.model.ResponseWrapper
import com.google.gson.annotations.SerializedName
import com.ralraro.response.loan.CheckLoanResponse

import java.text.SimpleDateFormat
import java.util.Locale

data class LoanApproveResponseModelWSO2NewLobby(
    val id: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val creditOfferState:String? = null,
    val loanOptions:LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null,
    val legalDocURL:String? = null,
    val expirationDate:String? = null,
    var approvalMethod: eApprovalMethod? = null
) {
    /**
     * Each approval method carries a numeric code that is copied out as the option type; Gson maps
     * the JSON strings AUTOMATIC and BRANCH to these constants through their SerializedName
     * values.
     */
    enum class eApprovalMethod(var code:Int) {
        @SerializedName("AUTOMATIC")
        AUTOMATIC(1),
        @SerializedName("BRANCH")
        BRANCH(3)
    }

    /**
     * Mutates restResponseModel in place and returns nothing; a copied field becomes null whenever
     * its source object in this response is null.
     */
    fun getApproveRestResponse(responseProtocol: ResponseWrapper<*>, restResponseModel: CheckLoanResponse) {
        // Server dates hold only year, month and day, so the formatted result reads local midnight
        // as T00:00:00.000 followed by a literal Z rather than a UTC conversion.
        val formatRestDates =(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())) ?: null
        val formatServerDates =(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) ?: null

        if(loanDefinition?.firstPaymentDate != null) {
            // A string not matching yyyy-MM-dd makes parse throw ParseException, which is not
            // caught here.
            val date = formatServerDates?.parse(loanDefinition.firstPaymentDate)
            if (date != null) {
                restResponseModel.formattedFirstPaymentDate = formatRestDates?.format(date)
            }
        }
        if(expirationDate != null){
            val date = formatServerDates?.parse(expirationDate)
            if (date != null) {
                restResponseModel.expirationTxt = formatRestDates?.format(date)
            }
        }

        restResponseModel.requestedLoanAmount = loanDefinition?.amount
        restResponseModel.currentPaymentAmount = calculatedLoanDetails?.firstPayment
        restResponseModel.requestedLoanPeriod = loanDefinition?.periodInMonth
        restResponseModel.currentPaymentAmount = calculatedLoanDetails?.periodicPayment
        restResponseModel.nominalInterestRate = calculatedLoanDetails?.loanInterest?.annualInterestRate
        restResponseModel.adjustedInterestRate = calculatedLoanDetails?.loanInterest?.adjustedInterestRate
        restResponseModel.primeSpreadRate = calculatedLoanDetails?.loanInterest?.interestRateMargin
        restResponseModel.loanRequestedPurposeDescription = loanDefinition?.loanPurposeCode?.desc
        restResponseModel.requestedLoanAmount = loanDefinition?.amount
        restResponseModel.requestedLoanPeriod = loanDefinition?.periodInMonth
        // AUTOMATIC yields 1, BRANCH yields 3, and a missing method leaves the code null.
        restResponseModel.optionTypeCode = approvalMethod?.code
    }
    
    fun Boolean.toInt(): Int {
        return if (this) 1 else 0
    }
}
