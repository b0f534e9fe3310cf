/*
 * Holds interest-rate and loan-period bounds, all defaulting to null, and every field except
 * recordNumber is reassignable.
 */
package com.ralraro.response.loan

data class ProductInterest(
    var interestMinRate: Double? = null,
    var loanMaxPeriod: Int? = null,
    var loanMinPeriod: Int? = null,
    var maxInterestRate: Double? = null,
    val recordNumber: Int? = null
    )
