/*
 * Immutable pair of nullable integer codes, each null when not supplied.
 */
package com.ralraro.response.loan.wso2

data class LoanTypeCodeResponseModelWSO2 (
    val code: Int? = null,
    val subCode: Int? = null
)
