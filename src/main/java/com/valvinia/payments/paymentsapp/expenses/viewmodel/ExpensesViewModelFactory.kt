/*
 * Supplies ExpensesViewModel instances bound to the given repository to ViewModelProvider.
 */
package com.valvinia.payments.paymentsapp.expenses.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valvinia.payments.paymentsapp.expenses.repository.ExpensesRepository

class ExpensesViewModelFactory(
	private val repository: ExpensesRepository
) : ViewModelProvider.NewInstanceFactory() {
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		// The requested class is ignored, so this factory must only be asked for
		// ExpensesViewModel.
		return ExpensesViewModel(repository) as T
	}
}
