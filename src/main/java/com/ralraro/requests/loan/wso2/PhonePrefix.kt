/*
 * Data class wrapping one nullable code string, so instances compare and hash by that code.
 */
package com.ralraro.requests.loan.wso2

data class PhonePrefix(
    var code: String? = null

)
