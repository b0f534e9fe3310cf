/*
 * Copies a loan calculation-and-check reply into a CheckLoanResponse that the caller supplies,
 * changing it in place. getRestResponse reformats the first payment date, copies the period, the
 * amounts, the rates and the product codes, looks up the purpose description, and checks the
 * wrapper status last.
 */
package com.ralraro.response.loan.wso2

import app.network.api.model.ResponseWrapper
import com.ralraro.response.loan.CheckLoanResponse
import java.text.SimpleDateFormat
import java.util.Locale

class LoanCalcAndCheckResponseModelWSO2NewLobby(
    val id: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val creditOfferState: String? = null,
    val loanOptions: LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null,
) {
    fun getRestResponse(
        responseProtocol: ResponseWrapper<*>,
        checkLoanResponse: CheckLoanResponse
    ){
        // The formatters are built on each call. A day-only string parses to local midnight, so
        // the output always has zero time fields and ends in a literal Z.
        var formatServerDates= SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var formatRestDates= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        if(loanDefinition !== null && loanDefinition.firstPaymentDate !== null){
            // A string that doesn't match the day pattern makes parse throw before any target
            // field is written.
            val date = formatServerDates.parse(loanDefinition.firstPaymentDate!!)
            if (date != null) {
                checkLoanResponse.formattedFirstPaymentDate = formatRestDates.format(date)
            }
        }
        // Each assignment below overwrites its target field, with null when any link in the
        // safe-call chain is null.
        checkLoanResponse.requestedLoanPeriod = loanDefinition?.periodInMonth
        checkLoanResponse.nextPaymentAmountInCurrentMonth = calculatedLoanDetails?.firstPayment
        checkLoanResponse.currentPaymentAmount = calculatedLoanDetails?.periodicPayment
        checkLoanResponse.requestedLoanAmount = loanDefinition?.amount
        // Takes the first option whose code equals the chosen purpose code. If the chosen code is
        // null, the first option with a null code matches.
        checkLoanResponse.loanRequestedPurposeDescription =
            loanOptions?.loanPurposeCode?.firstOrNull {
                it.code == (loanDefinition?.loanPurposeCode?.code)
            }?.desc
        checkLoanResponse.primeSpreadRate = calculatedLoanDetails?.loanInterest?.interestRateMargin
        checkLoanResponse.adjustedInterestRate =
            calculatedLoanDetails?.loanInterest?.adjustedInterestRate
        checkLoanResponse.nominalInterestRate =
            calculatedLoanDetails?.loanInterest?.annualInterestRate
        checkLoanResponse.unitedCreditTypeCode = theOfferedProduct?.loanTypeCode?.code
        checkLoanResponse.secondarySymbolization = theOfferedProduct?.loanTypeCode?.subCode
        // Runs after every field is copied, so the target is already filled when a reply without
        // its status makes this throw.
        if (responseProtocol.status == null) {
            throw NullPointerException()
        }
    }
}
