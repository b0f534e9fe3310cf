/*
 * Copies a moment-loan calc-and-check reply into a LoanRequestResponse the caller passes in.
 * getRestResponse reads the nested loan definition, calculated details, options and offered
 * product, and writes each value onto that object instead of returning a result. A missing nested
 * part leaves its target null, except the purpose description, which keeps any value already set.
 */
package com.ralraro.response.loan.wso2

import app.network.api.model.ResponseWrapper
import com.ralraro.response.loan.LoanRequestResponse
import java.text.SimpleDateFormat
import java.util.Locale

data class MomentLoanCalcAndCheckResponseModelWSO2 (
    val id: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val creditOfferState: String? = null,
    val loanOptions: LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null
) {
    fun getRestResponse(responseProtocol: ResponseWrapper<*>, loanRequestResponse: LoanRequestResponse) {
        loanRequestResponse.annualVariableInterestRate = (calculatedLoanDetails?.loanInterest?.annualInterestRate)

        // Both formatters use the default locale and zone, so the parsed day becomes local
        // midnight, and the output adds a literal Z without converting to UTC.
        val formatServerDates = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formatRestDates = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

        // A first payment date not in year-month-day form makes parse throw ParseException, which
        // stops every assignment after this one.
        val firstPaymentDate = loanDefinition?.firstPaymentDate?.let { formatServerDates.parse(it) }

        firstPaymentDate?.let {
            loanRequestResponse.formattedFirstPaymentDate = (formatRestDates.format(it))
        }

        loanRequestResponse.requestedLoanPeriod = (loanDefinition?.periodInMonth)
        loanRequestResponse.nextPaymentAmountInCurrentMonth = (calculatedLoanDetails?.firstPayment)
        // Fixed and current payment both take periodicPayment, while firstPayment can differ from
        // them.
        loanRequestResponse.fixedPaymentAmount = (calculatedLoanDetails?.periodicPayment)
        loanRequestResponse.currentPaymentAmount = (calculatedLoanDetails?.periodicPayment)
        loanRequestResponse.requestedLoanAmount = (loanDefinition?.amount)

        // Finds the option whose code equals the defined purpose code. With no match the
        // description stays null.
        if (loanRequestResponse.loanRequestedPurposeDescription == null) {
            loanRequestResponse.loanRequestedPurposeDescription = (loanOptions?.loanPurposeCode
                ?.firstOrNull { it.code == loanDefinition?.loanPurposeCode?.code }?.desc)
        }

        loanRequestResponse.primeSpreadRate = (calculatedLoanDetails?.loanInterest?.interestRateMargin)
        loanRequestResponse.adjustedInterestRate = (calculatedLoanDetails?.loanInterest?.adjustedInterestRate)
        loanRequestResponse.unitedCreditTypeCode = (theOfferedProduct?.loanTypeCode?.code)
        loanRequestResponse.secondarySymbolization = (theOfferedProduct?.loanTypeCode?.subCode)

        // This check runs only after every field has been copied, so the object is already filled
        // when it throws.
        if (responseProtocol.status == null) {
            throw NullPointerException()
        }
    }
}
