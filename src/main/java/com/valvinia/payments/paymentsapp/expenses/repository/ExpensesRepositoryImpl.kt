/*
 * Loads the expenses summary over the network, maps it with ExpensesDetailsMapper and publishes
 * the result on one of two holders: the details on success, or an ExpensesError otherwise. Loading
 * starts only when the expenses holder is first read, and at most once per instance; reading only
 * the error holder never starts it.
 */
package com.valvinia.payments.paymentsapp.expenses.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvinia.payments.paymentsapp.bitcard.expenses.entities.BitcardExpensesResponse
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.expenses.mapper.ExpensesDetailsMapper
import com.valvinia.payments.paymentsapp.expenses.model.ExpensesDetails
import com.valvinia.payments.paymentsapp.expenses.model.ExpensesState
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback

class ExpensesRepositoryImpl : ExpensesRepository {

	private val errorHolder: MutableLiveData<ExpensesState> by lazy { MutableLiveData<ExpensesState>() }
	// The first access starts loading the expenses
	private val expensesHolder: MutableLiveData<ExpensesDetails> by lazy {
		loadExpenses()
		MutableLiveData<ExpensesDetails>()
	}

	override fun getErrorLiveData(): MutableLiveData<ExpensesState> {
		return errorHolder
	}

	override fun getExpensesLiveData(): LiveData<ExpensesDetails> {
		return expensesHolder
	}

	private fun loadExpenses() {
		ApiClientFactory.getExtendedClient().getBitcardExpensesSummary().enqueue(object : NetworkCallback<BitcardExpensesResponse>() {
			override fun onRestError(error: DefaultRestError?) {
				// A null error is replaced by a default DefaultRestError so the ExpensesError
				// still carries a value.
				errorHolder.value = ExpensesState.ExpensesError(error ?: DefaultRestError())
			}

			override fun onData(data: BitcardExpensesResponse?) {
				// Null data publishes nothing on either holder.
				if (data != null) {
					val expensesDetails: ExpensesDetails = ExpensesDetailsMapper().transform(from = data)
					// A response without previous debits counts as an error, even when a current
					// debit is present.
					if (expensesDetails.previousExpenses.isEmpty()) {
						errorHolder.value = ExpensesState.ExpensesError(DefaultRestError())
					} else {
						expensesHolder.value = expensesDetails
					}
				}
			}
		})
	}

}
