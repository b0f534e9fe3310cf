/*
 * Copies a loan check reply into a CheckLoanResponse that the caller supplies. It writes the
 * purpose description, amount and period, the first payment date reformatted from a day-only
 * pattern to a timestamp pattern, and a questionnaire switch taken from needToCheckGreenLine.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.CheckLoanResponse
import java.text.SimpleDateFormat
import java.util.Locale

class LoanCheckResponseModelWSO2(
    val id: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val creditOfferState: String? = null,
    val loanOptions: LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null,
    val needToCheckGreenLine: Boolean = false
) {
    fun getRestResponse(restCheckLoanResponseModel: CheckLoanResponse) {
        // The closing assignment later overwrites this switch with 1 or 0, so this line alone
        // never decides it.
        if (needToCheckGreenLine) restCheckLoanResponseModel.supportingToolQuestionnaireSwitch = 1
        // The description comes straight from the chosen purpose code, with no lookup among the
        // options.
        restCheckLoanResponseModel.loanRequestedPurposeDescription =
            loanDefinition?.loanPurposeCode?.desc
        restCheckLoanResponseModel.requestedLoanAmount = loanDefinition?.amount
        restCheckLoanResponseModel.requestedLoanPeriod = loanDefinition?.periodInMonth
        var formatServerDates= SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        var formatRestDates= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        if(loanDefinition !== null && loanDefinition.firstPaymentDate !== null){
            // A string that doesn't match the day pattern makes parse throw after the description,
            // amount and period are already written.
            val date = formatServerDates.parse(loanDefinition.firstPaymentDate!!)
            if (date != null) {
                restCheckLoanResponseModel.formattedFirstPaymentDate = formatRestDates.format(date)
            }
        }
        restCheckLoanResponseModel.supportingToolQuestionnaireSwitch = needToCheckGreenLine.toInt()

    }

    fun Boolean.toInt(): Int = if (this) 1 else 0
}
