/*
 * Holds mapped expenses; previousExpenses can be empty and averageMonthlyExpense -1f.
 */
package com.valvinia.payments.paymentsapp.expenses.model

data class ExpensesDetails(
	val currentExpense: ExpenseItem?, val previousExpenses: ArrayList<ExpenseItem>, val averageMonthlyExpense: Float
)
