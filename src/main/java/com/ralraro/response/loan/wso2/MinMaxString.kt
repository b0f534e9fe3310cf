/*
 * Mutable lower and upper bounds stored as strings, both null until assigned.
 */
package com.ralraro.response.loan.wso2

data class MinMaxString(
        var min: String? = null,
        var max: String? = null
)
