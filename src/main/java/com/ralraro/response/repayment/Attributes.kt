/*
 * Groups six optional nested data-class values under one type.
 */
package com.ralraro.response.repayment

/**
 * Each parameter defaults to null, so any subset can be passed by name.
 */
data class Attributes(
    val economicLossCommission: EconomicLossCommission? = null,
    val nonExistanceAdvanceNoticeCommisionAmount: NonExistanceAdvanceNoticeCommisionAmount? = null,
    val arrearTotalAmount: ArrearTotalAmount? = null,
    val paymentTypeCode: PaymentTypeCode? = null,
    val indexCompensationCommisionAmount: IndexCompensationCommisionAmount? = null,
    val prepaymentHandlingCommisionAmount: PrepaymentHandlingCommisionAmount? = null
)
