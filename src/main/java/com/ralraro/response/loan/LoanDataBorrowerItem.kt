/*
 * Carries one borrower's id, name and address; every field is nullable and defaults to null.
 */
package com.ralraro.response.loan

data class LoanDataBorrowerItem(

    val partyShortId: Int? = null,

    val partyFullName: String? = null,

    val cityNamePosting: String? = null,

    val partyFullAddress: String? = null,

    val sevenDigitsZipCode: Int? = null
)
