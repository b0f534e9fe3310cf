/*
 * Holds optional request submission and expiration dates as strings, both null by default.
 */
package com.ralraro.response.loan.wso2

data class Schedule(
    val requestSubmitDate: String? = null,
    val expirationDate: String? = null
)
