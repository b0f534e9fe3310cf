/*
 * Carries limits for requesting money, keeping some amounts as numbers and others as strings ready
 * to show, with no logic of its own.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

data class Request(
    val amountLeftToRequest: String,
    val dailyRequestAmountLimit: String,
    val maxTransferAmt: Int,
    val maxYearlyDepositLimitAmt: Double,
    val maxYearlyDepositLimitAmtFormatted: String,
    val requestLimitOpeningTimestamp: String,
)
