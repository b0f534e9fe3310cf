/*
 * Holds one optional boolean flag, which stays null when no value is given.
 */
package com.ralraro.response.loan

data class ModernizationKeyResponse(
    val newVersionSwitch: Boolean? = null
)
