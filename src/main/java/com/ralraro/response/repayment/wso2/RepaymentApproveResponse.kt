/*
 * Bundles the required details of an approved repayment: interest type and rate, loan serial and
 * amount, repayment amount, spread method text, prepayment commission and a PDF URL.
 */
package com.ralraro.response.repayment.wso2

class RepaymentApproveResponse(
    var interestTypeDescription: String,
    var loanSN: Int,
    var loanAmount: Double,
    var interestRate: Double,
    var repaymentAmount: Double,
    var repaymentSpreadMethodText: String,
    var prepaymentCommissionAmount: Double,
    var pdfUrl: String
)
