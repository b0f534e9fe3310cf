/*
 * Exposes expenses and loading errors as two separate LiveData streams that callers observe
 * independently.
 */
package com.valvinia.payments.paymentsapp.expenses.repository

import androidx.lifecycle.LiveData
import com.valvinia.payments.paymentsapp.expenses.model.ExpensesDetails
import com.valvinia.payments.paymentsapp.expenses.model.ExpensesState

interface ExpensesRepository {

	fun getExpensesLiveData(): LiveData<ExpensesDetails>

	fun getErrorLiveData(): LiveData<ExpensesState>

}
