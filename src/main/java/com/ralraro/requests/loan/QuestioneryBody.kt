/*
 * Carries questionnaire data, including housing payment amounts and a mutable owners list, all
 * nullable.
 */
package com.ralraro.requests.loan

import com.ralraro.requests.loan.data.Owners
import java.util.ArrayList

class QuestioneryBody(
    var workModeCode: Int?,
    var questionnaireId: Int? = 0,
    var productPurposeCode: String?,
    var serviceTypeCode: Int? = 1,
    var mortgageMonthlyPaymentAmt: Int?,
    var owners: ArrayList<Owners>?,
    var questionnaireTypeCode: Int? = 0,
    var partyId: String?,
    var rentExpenseMonthlyAmount: Int?
)
