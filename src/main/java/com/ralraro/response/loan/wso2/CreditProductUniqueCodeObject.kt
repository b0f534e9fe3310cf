/*
 * Holds a credit product code as a mutable nullable Long, null when omitted.
 */
package com.ralraro.response.loan.wso2

data class CreditProductUniqueCodeObject(
    var code: Long? = null
)
