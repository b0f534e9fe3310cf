/*
 * Minimal period data that carries only the payment period type code, which may be null.
 */
package com.ralraro.response.loan.wso2

data class CreditProductPeriodData(
    val paymentPeriodTypeCode: Int? = null
)
