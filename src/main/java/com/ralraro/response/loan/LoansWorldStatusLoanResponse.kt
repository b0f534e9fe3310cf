/*
 * Holds one loan request's status as a response object, with every field nullable and defaulting
 * to null, so it can be built from any subset of values.
 */
package com.ralraro.response.loan

import com.ralraro.response.loan.wso2.Indications
import com.ralraro.response.loan.wso2.TypeCode

/**
 * Amounts, dates and periods are kept as strings rather than numeric or date types, while the
 * purpose, serial and family codes are integers.
 */
data class LoansWorldStatusLoanResponse(
    val requestStatusCode: String? = null,

    val loanPurpose: Int? = null,

    val loanRequestedPurposeDescription: String? = null,

    val requestedLoanAmount: String? = null,

    val loanRequestCreateTimestamp: String? = null,

    val requestedLoanPeriod: String? = null,

    val approvedCreditAmount: String? = null,

    val calculatedExpirationDate: String? = null,

    val periodInMonths: String? = null,

    val cancellingSwitch: String? = null,

    val establishingSwitch: String? = null,

    val loanSN: Int? = null,

    val loanTypeCode: TypeCode? = null,

    val loanFamilyCode: Int? = null,

    val indications: Indications? = null
) : BaseFlowResponse()
