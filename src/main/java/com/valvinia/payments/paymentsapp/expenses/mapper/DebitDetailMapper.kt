/*
 * Converts one DebitDetail into an ExpenseItem by copying its amount and debit date;
 * ExpensesDetailsMapper uses it for both current and previous debits.
 */
package com.valvinia.payments.paymentsapp.expenses.mapper

import com.valvinia.payments.paymentsapp.bitcard.expenses.entities.DebitDetail
import com.valvinia.payments.paymentsapp.expenses.model.ExpenseItem
import com.valvinia.payments.paymentsapp.mapping.Transformer

class DebitDetailMapper : Transformer<DebitDetail, ExpenseItem> {

    override fun transform(from: DebitDetail): ExpenseItem {
        return ExpenseItem(
            amount = from.amount,
            debitDate = from.debitDate
        )
    }

}
