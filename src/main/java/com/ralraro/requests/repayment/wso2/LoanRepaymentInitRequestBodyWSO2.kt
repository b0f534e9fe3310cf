/*
 * Combines an integer account type code and loan serial number with a nested LoanTypeCodeResponse
 * and CurrencyCodeResponse.
 */
package com.ralraro.requests.repayment.wso2

class LoanRepaymentInitRequestBodyWSO2(
    var creditAccountTypeCode: Int,
    var loanTypeCode: LoanTypeCodeResponse,
    var currencyCode: CurrencyCodeResponse,
    var loanSN: Int
)
