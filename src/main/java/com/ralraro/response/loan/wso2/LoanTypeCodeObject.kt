/*
 * Holds a mutable pair of nullable integer codes, both defaulting to null.
 */
package com.ralraro.response.loan.wso2

data class LoanTypeCodeObject(
        var code: Int? = null,
        var subCode: Int? = null
)
