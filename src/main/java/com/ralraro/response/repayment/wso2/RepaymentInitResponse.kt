/*
 * Carries repayment-initiation data as mutable fields: loan amount, arrears, repayment date,
 * allowed date and amount ranges, and lists of repayment types and spread methods, which
 * RepaymentInitResponseModelWSO2.getRestResponse copies into a PayoffInitiationResponse.
 */
package com.ralraro.response.repayment.wso2

import java.util.ArrayList

class RepaymentInitResponse(var interestTypeDescription: String,
                            var loanAmount: Double,
                            var arrearsAmount: Int,
                            var repaymentDate: String,
                            var repaymentDateRange: RepaymentDateRangeResponse,
                            var repaymentAmountRange: RepaymentAmountRangeResponse,
                            var repaymentType: ArrayList<RepaymentTypeResponse>,
                            var repaymentSpreadMethod: ArrayList<RepaymentSpreadMethodResponse>,
                            var requestIndicatorId: String) {
}
