/*
 * Runs one approval request through the loan flow facade and publishes its outcome as a FlowResult
 * in a state flow the UI can collect. The request subscribes on the io scheduler and its result is
 * delivered on the main thread. The observer turns success, business block and general error into
 * Success, BusinessBlock(null) and Failure. Pending subscriptions are cancelled when the ViewModel
 * is cleared.
 */
package app.loan.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.flow.model.FlowResult
import app.loan.flow.LoanFlowFacade
import app.network.error.BusinessException
import app.network.error.ErrorHandlingObserver
import com.ralraro.response.loan.FinalApprovalResponse
import kotlinx.coroutines.flow.MutableStateFlow

class FinalApprovalViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private val loanRepository = LoanFlowFacade
    private val finalApprovalState = MutableStateFlow<FlowResult>(FlowResult.Idle)
    /**
     * This getter hands out the MutableStateFlow itself, so holders of it can also write to it.
     */
    val finalApprovalStateFlow get() = finalApprovalState

    override fun onCleared() {
        disposables.dispose()
    }

    fun loadFinalApproval() {
        val observer = object : ErrorHandlingObserver<FinalApprovalResponse>() {
            override fun onSuccessResponse(response: FinalApprovalResponse) {
                finalApprovalState.value = FlowResult.Success(response)
            }

            override fun onBusinessBlock(e: BusinessException) {
                // The exception's details are dropped; observers only learn that a block happened.
                finalApprovalState.value = FlowResult.BusinessBlock(null)
            }

            override fun onGeneralError() {
                finalApprovalState.value = FlowResult.Failure
            }
        }
        val observable = loanRepository.requestFastApproval().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        val disposable = observable.subscribeWith(observer)
        disposables.add(disposable)
    }
}
