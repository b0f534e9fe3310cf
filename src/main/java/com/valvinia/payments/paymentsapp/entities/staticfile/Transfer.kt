/*
 * Remaining amount, daily and monthly limits and opening timestamp, all held as strings.
 */
package com.valvinia.payments.paymentsapp.entities.staticfile

data class Transfer(

    val amountLeftToTransfer: String,
    val dailyTransferAmountLimit: String,
    val monthlyTransferAmountLimit: String,
    val transferLimitOpeningTimestamp: String

)
