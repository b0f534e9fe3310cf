/*
 * Carries a single optional URL string, which stays null when none is supplied.
 */
package com.ralraro.response.repayment

data class PdfRestUrlMetadata(
        val url : String? = null
)
