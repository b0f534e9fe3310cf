/*
 * Exposes the facade's pdfData as a StateFlow of text that is read once at creation, with null
 * shown as the empty string.
 */
package app.loan.viewmodel

import androidx.lifecycle.ViewModel
import app.loan.flow.LoanFlowFacade
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SummaryViewModel  : ViewModel() {

    private val repository = LoanFlowFacade

    private val mutableSelectedText = MutableStateFlow<String>(repository.pdfData.orEmpty())
    val selectedText: StateFlow<String> = mutableSelectedText



}
