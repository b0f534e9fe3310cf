/*
 * Gives the minimum and maximum first payment date as strings, each nullable.
 */
package com.ralraro.response.loan.wso2

data class FirstPaymentDateResponseModelWSO2(
        val min: String? = null,
        val max: String? = null
)
