/*
 * Holds a loan calculation-and-check response and merges it into an ImplementLoanResponse that may
 * already carry values. getRestResponse mostly fills only fields that are still null, or empty in
 * the case of the payment date, so values set earlier on the target win over this response. The
 * loan period is the one field it always replaces.
 */
package com.ralraro.response.loan.wso2

import android.text.TextUtils

import app.network.api.model.ResponseWrapper
import com.ralraro.response.loan.ImplementLoanResponse

import java.text.SimpleDateFormat
import java.util.Locale

class LoanCalcAndCheckResponseModelWSO2(
    val id: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val creditOfferState:String? = null,
    val loanOptions:LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null,

) {
    /**
     * Mutates implementLoanResponse in place; with a null loanDefinition or calculatedLoanDetails,
     * the affected fields stay null only if they were null already.
     */
    fun getRestResponse(responseProtocol: ResponseWrapper<*>, implementLoanResponse: ImplementLoanResponse) {
        val formatRestDates =(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())) ?: null
        val formatServerDates =(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) ?: null

        // TextUtils.isEmpty treats both null and an empty string as unset, so a blank date is also
        // replaced; the date goes from yyyy-MM-dd to the timestamp pattern at local midnight with
        // a literal Z.
        if (TextUtils.isEmpty(implementLoanResponse.formattedFirstPaymentDate) && loanDefinition?.firstPaymentDate != null) {
            val date = formatServerDates?.parse(loanDefinition.firstPaymentDate)
            if (date != null) {
                implementLoanResponse.formattedFirstPaymentDate = formatRestDates?.format(date)
            }
        }
        // Unlike the fields below, this is assigned unconditionally and overrides any earlier
        // value.
        implementLoanResponse.requestedLoanPeriod = loanDefinition?.periodInMonth

        if (implementLoanResponse.nextPaymentAmountInCurrentMonth == null) implementLoanResponse.nextPaymentAmountInCurrentMonth = (
            calculatedLoanDetails?.firstPayment
        )
        if (implementLoanResponse.currentPaymentAmount == null) implementLoanResponse.currentPaymentAmount = (
            calculatedLoanDetails?.periodicPayment
        )
        if (implementLoanResponse.requestedLoanAmount == null) implementLoanResponse.requestedLoanAmount = (
            loanDefinition?.amount
        )
        // The description is found by matching the chosen purpose code against the offered options
        // list; if no option matches or the list is null, the field stays null.
        if (implementLoanResponse.loanRequestedPurposeDescription == null) implementLoanResponse.loanRequestedPurposeDescription = (
            loanOptions?.loanPurposeCode?.find{
                it.code == loanDefinition?.loanPurposeCode?.code
            }?.desc
        )
        if (implementLoanResponse.primeSpreadRate == null) implementLoanResponse.primeSpreadRate =
            calculatedLoanDetails?.loanInterest?.interestRateMargin
        if (implementLoanResponse.adjustedInterestRate == null) implementLoanResponse.adjustedInterestRate =
            calculatedLoanDetails?.loanInterest?.adjustedInterestRate
    }
}
