/*
 * Describes a calculated loan proposal: its type, amount, period range, periods and interest rates
 * to display, and an approval method.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2.eApprovalMethod

/**
 * Only displayInterestRate has no default, so it must always be passed. approvalMethod is the one
 * var and can be set after construction.
 */
data class CalculatedProposalDetailsModelWSO2(
    val proposalType: Int? = null,
    val proposalAmount: Int? = null,
    val periodRangeInMonth: AmountRangeResponseModelWSO2? = null,
    val displayPeriod: List<Int>? = null,
    val displayInterestRate: List<Double>,
    val bestInterest: Double? = null,
    val firstPeriod: Int? = null,
    val lastPeriod: Int? = null,
    var approvalMethod: eApprovalMethod? = null
)
