/*
 * Carries optional loan flags; each defaults to null, so an unset flag stays distinct from false.
 */
package com.ralraro.response.loan.wso2

data class Indications(
    val amountChangedByBranch: Boolean? = null,
    val periodChangedByBranch: Boolean? = null,
    val isStudentLoan: Boolean? = null,
    val isCorporateLoan: Boolean? = null,
    val isCarLoan: Boolean? = null,
    val pointOfSale: Boolean? = null
)
