/*
 * Holds one optional string, pdfUrl, which is null when absent.
 */
package com.ralraro.response.loan

data class Pdf(
    val pdfUrl: String? = null
)
