/*
 * Carries one optional url string, which defaults to null.
 */
package com.ralraro.response.loan

data class PdfRestUrlMetadata(
    val url: String? = null
)
