/*
 * Carries a loan document's data as one nullable string.
 */
package com.ralraro.response.loan.wso2

data class MomentLoanGetDocDataModelWSO2 (
    val docStream: String? = null
)
