/*
 * Wallet state flags and identification type; every field is nullable and defaults to null.
 */
package com.valvinia.payments.paymentsapp.wallet

data class ExtraWalletDetails(val nfcActive: Boolean? = null,
                              val deviceLocked: Boolean? = null,
                              val bitDefaultWallet: Boolean? = null,
                              val payIdentificationTypeCode: PayIdentificationType? = null
)
