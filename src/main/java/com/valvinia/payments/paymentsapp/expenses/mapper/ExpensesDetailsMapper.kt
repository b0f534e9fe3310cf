/*
 * Builds ExpensesDetails from an expenses response by turning each debit detail into an
 * ExpenseItem through DebitDetailMapper, and fills in defaults wherever parts of the response are
 * null.
 */
package com.valvinia.payments.paymentsapp.expenses.mapper

import com.valvinia.payments.paymentsapp.bitcard.expenses.entities.BitcardExpensesResponse
import com.valvinia.payments.paymentsapp.expenses.model.ExpenseItem
import com.valvinia.payments.paymentsapp.expenses.model.ExpensesDetails
import com.valvinia.payments.paymentsapp.mapping.Transformer

class ExpensesDetailsMapper : Transformer<BitcardExpensesResponse, ExpensesDetails> {

	override fun transform(from: BitcardExpensesResponse): ExpensesDetails {
		val debitDetailMapper: DebitDetailMapper = DebitDetailMapper()
		// A null currentDebits gives a null currentExpense instead of failing.
		val currentExpense: ExpenseItem? = from.currentDebits?.let { debitDetailMapper.transform(it) }
		// A null previousDebits or debitDetails yields an empty list; otherwise order is kept, so
		// three details give three items in the same order.
		val previousExpenses: ArrayList<ExpenseItem> = ArrayList(
			from.previousDebits?.debitDetails?.map { debitDetail -> debitDetailMapper.transform(debitDetail) } ?: emptyList()
		)
		// -1 marks a missing average
		val averageMonthlyExpense: Float = from.previousDebits?.averageMonthlyPaymentAmount?.toFloat() ?: -1f
		return ExpensesDetails(
			currentExpense = currentExpense,
			previousExpenses = previousExpenses,
			averageMonthlyExpense = averageMonthlyExpense
		)
	}

}
