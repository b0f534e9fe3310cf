package com.valvinia.payments.paymentsapp.expenses.model

import java.math.BigDecimal

/**
 * One month's card spending: the amount and the debit date, which names the month.
 */
class ExpenseItem(amount: BigDecimal?, debitDate: String?) {
    val amount: BigDecimal = amount ?: BigDecimal.ZERO
    val month: String = debitDate ?: ""
}
