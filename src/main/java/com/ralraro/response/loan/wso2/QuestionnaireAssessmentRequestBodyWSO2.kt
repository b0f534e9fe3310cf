package com.ralraro.response.loan.wso2

// wso model
class QuestionnaireAssessmentRequestBodyWSO2 (
    var loanPurposeCode: LoanPurposeCodeQuestionnaireAssessment,
    var reportedRentPaymet: Double? = null,
    var reportedMortgageAmount: Double? = null,
    var creditOfferId: String? = null,
    var serialNumber: Int? = null,
    var customerQuestionsReplies: MutableList<CustomerQuestionsReply>
)
