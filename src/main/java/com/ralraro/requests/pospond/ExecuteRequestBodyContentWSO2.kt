/*
 * Nested loan product fields, with loan type and currency wrapped as objects, not bare strings.
 */
package com.ralraro.requests.pospond

data class ExecuteRequestBodyContentWSO2(
    val creditProductCode: String?,
    val creditAccountTypeCode: String?,
    val loanTypeCode: LoanTypeCode?,
    val currencyCode: CurrencyCode?,
    val loanSN: String?
)
