/*
 * Assigns three enum cases the integer codes 0, 1 and 2.
 */
package com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response

enum class LoanType(val code: Int) {
    BRANOTEC_NOT_ALLOWED(0),
    BRANOTEC(1),
    CAL(2)
}
