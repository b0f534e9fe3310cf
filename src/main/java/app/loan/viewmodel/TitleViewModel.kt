package app.loan.viewmodel

import androidx.lifecycle.ViewModel
import app.loan.flow.LoanFlowFacade
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes the facade's error message, read once at construction, with null turned into an empty
 * string.
 */
class TitleViewModel : ViewModel() {

    private val loanRepository = LoanFlowFacade
    private val titleState = MutableStateFlow(loanRepository.getErrorMessage().orEmpty())

    val titleFlow: StateFlow<String> = titleState
}
