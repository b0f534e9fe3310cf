package app.loan.viewmodel

import androidx.lifecycle.ViewModel
import app.flow.model.FlowResult
import app.loan.flow.LoanFlowFacade
import app.network.error.BusinessException
import app.network.error.ErrorHandlingObserver
import com.ralraro.response.loan.FinalApprovalResponse
import kotlinx.coroutines.flow.MutableStateFlow

class FinalApprovalViewModel : ViewModel() {
    private val disposables = s2.a.w.a()
    private val loanRepository = LoanFlowFacade
    private val finalApprovalState = MutableStateFlow<FlowResult>(FlowResult.Idle)
    val finalApprovalStateFlow get() = finalApprovalState

    /**
     * Pending approval requests are disposed with the view model.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * Each call subscribes again; every result replaces the single state value.
     */
    fun loadFinalApproval() {
        val observer = object : ErrorHandlingObserver<FinalApprovalResponse>() {
            override fun onSuccessResponse(response: FinalApprovalResponse) {
                finalApprovalState.value = FlowResult.Success(response)
            }

            // The exception is dropped; observers only see BusinessBlock(null).
            override fun onBusinessBlock(e: BusinessException) {
                finalApprovalState.value = FlowResult.BusinessBlock(null)
            }

            override fun onGeneralError() {
                finalApprovalState.value = FlowResult.Error
            }
        }
        val observable = loanRepository.requestFastApproval().g(s2.a.v.c.a.a()).j(s2.a.e0.a.b())
        val disposable = observable.k(observer)
        disposables.b(disposable)
    }
}
