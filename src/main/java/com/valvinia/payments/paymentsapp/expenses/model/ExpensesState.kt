/*
 * Describes expense loading outcomes; ExpensesError, the only case, carries the server error.
 */
package com.valvinia.payments.paymentsapp.expenses.model

import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError

sealed class ExpensesState {
	class ExpensesError(val errorInfo: DefaultRestError) : ExpensesState()
}
