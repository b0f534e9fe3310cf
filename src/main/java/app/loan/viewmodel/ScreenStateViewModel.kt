/*
 * Exposes the facade's selected environment as a StateFlow that is read once when the view model
 * is created and never changed here afterwards.
 */
package app.loan.viewmodel

import androidx.lifecycle.ViewModel
import app.loans.sdk.flow.model.Environment
import app.loan.flow.LoanFlowFacade
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ScreenStateViewModel : ViewModel() {

    private val repository = LoanFlowFacade

    private val mutableState = MutableStateFlow(repository.getSelectedEnvironment())
    val state: StateFlow<Environment> = mutableState
}
