/*
 * Passes both LiveData streams from the repository to the UI unchanged; with
 * ExpensesRepositoryImpl, the first getExpensesLiveData call starts the network load.
 */
package com.valvinia.payments.paymentsapp.expenses.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.valvinia.payments.paymentsapp.expenses.model.ExpensesDetails
import com.valvinia.payments.paymentsapp.expenses.model.ExpensesState
import com.valvinia.payments.paymentsapp.expenses.repository.ExpensesRepository

class ExpensesViewModel(
	private val repository: ExpensesRepository
) : ViewModel() {

	fun getExpensesLiveData(): LiveData<ExpensesDetails> {
		return repository.getExpensesLiveData()
	}

	fun getErrorLiveData(): LiveData<ExpensesState> {
		return repository.getErrorLiveData()
	}

}
