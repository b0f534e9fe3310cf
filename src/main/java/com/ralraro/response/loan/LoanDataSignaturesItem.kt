/*
 * Holds one signature entry; every field defaults to null, and two are typed Any.
 */
package com.ralraro.response.loan

data class LoanDataSignaturesItem(
    val executingTime: Int? = null,
    val partyShortId: Int? = null,
    val formattedExecutingTime: String? = null,
    val executingDate: Int? = null,
    val partyFullName: Any? = null,
    val formattedExecutingDate: Any? = null
)
