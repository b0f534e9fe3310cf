package app.loan.viewmodel

import androidx.lifecycle.ViewModel
import app.loan.flow.LoanFlowFacade
import com.ralraro.response.loan.ValuesItem
import kotlinx.coroutines.flow.MutableStateFlow

class ValuesListViewModel : ViewModel() {

    private val loanRepository = LoanFlowFacade
    /**
     * The list is read once at construction, and valuesFlow is the mutable flow itself.
     */
    private val valuesState = MutableStateFlow(loanRepository.getLoanValues())
    val valuesFlow = valuesState

    /**
     * A null item is passed on unchanged.
     */
    fun selectValue(item: ValuesItem?) {
        loanRepository.setSelectedValue(item)
    }
}
