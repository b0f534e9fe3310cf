/*
 * Request body pairing a nested loan product with grace months; a secondary constructor builds
 * that nesting from flat strings.
 */
package com.ralraro.requests.pospond

data class ExecuteRequestBodyWSO2(
    var loanProduct: ExecuteRequestBodyContentWSO2,
    val graceMonths: String?
){
    /**
     * Wraps loanTypeCode in LoanTypeCode with subCode left null, and currencyCode in CurrencyCode,
     * so a null string still yields a non-null wrapper holding null.
     */
    constructor(
        creditProductCode: String?,
        creditAccountTypeCode: String?,
        loanTypeCode: String?,
        currencyCode: String?,
        loanSN: String?,
        graceMonths: String?
    ) : this(
        ExecuteRequestBodyContentWSO2(
            creditProductCode = creditProductCode,
            creditAccountTypeCode = creditAccountTypeCode,
            loanTypeCode = LoanTypeCode(loanTypeCode),
            currencyCode = CurrencyCode(currencyCode),
            loanSN = loanSN
        ),
        graceMonths = graceMonths
    )
}
