/*
 * Wraps one nullable switch whose default is false rather than null.
 */
package com.ralraro.response.loan

data class CoexistenceResponse(
        val newVersionSwitch: Boolean? = false
)
