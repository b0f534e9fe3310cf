/*
 * Starts a loan request through two chained calls to LoanFlowFacade and reports the outcome on
 * uiState. initLoan sends the serial number text to the bit-loan init request. On success it
 * stores that response and its credit product id in the facade, then submitLoanRequest sends the
 * id to the init-loan request and stores the returned PutLoanRequest. In either step, a business
 * block ends the chain with BusinessBlock(null) and a general error ends it with Failure.
 */
package app.loan.viewmodel

import androidx.lifecycle.ViewModel
import app.flow.model.FlowResult
import app.loan.flow.LoanFlowFacade
import app.network.error.BusinessException
import app.network.error.ErrorHandlingObserver
import com.ralraro.response.loan.BitLoanInitResponse
import com.ralraro.response.loan.PutLoanRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@ExperimentalCoroutinesApi
class LoanRequestViewModel : ViewModel() {
    private val repository = LoanFlowFacade
    private val disposables = CompositeDisposable()
    // --- Screen-specific state ---
    private val mutableUiState = MutableStateFlow<FlowResult>(FlowResult.Idle)
    /**
     * Stays Idle while the requests run, since neither step sets Loading; it changes only when the
     * chain ends.
     */
    val uiState: StateFlow<FlowResult> = mutableUiState

    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * Reached only from initLoan's success path, after the product id has been stored.
     */
    private fun submitLoanRequest(productId: String){

        val disposable = LoanFlowFacade.requestInitLoan(productId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                object : ErrorHandlingObserver<PutLoanRequest>() {
                    override fun onSuccessResponse(response: PutLoanRequest) {
                        repository.setPutLoanRequest(response)
                        mutableUiState.value = FlowResult.Success(response)
                    }
                    override fun onBusinessBlock(e: BusinessException) {
                        // The exception is dropped, so the screen gets BusinessBlock with no
                        // message.
                        mutableUiState.value = FlowResult.BusinessBlock(null)
                    }

                    override fun onGeneralError() {
                        mutableUiState.value = FlowResult.Failure
                    }
                })
        disposables.add(disposable)
    }

    fun initLoan(){
        // A null serial number text is sent as the empty string.
        val disposable = repository.requestBitLoanInit(repository.getSerialNumberText().orEmpty())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object :
                ErrorHandlingObserver<BitLoanInitResponse>() {
                override fun onSuccessResponse(response: BitLoanInitResponse) {

                    repository.setBitLoanInitResponse(response)
                    repository.setProductId(response.creditProductId?.toString()?:"")
                    // With a null id, the empty string is passed here, matching the id stored
                    // just above.
                    submitLoanRequest(response.creditProductId?.toString()?:"")
                }
                override fun onBusinessBlock(e: BusinessException) {
                    mutableUiState.value = FlowResult.BusinessBlock(null)
                }

                override fun onGeneralError() {
                    mutableUiState.value = FlowResult.Failure
                }
            })
        disposables.add(disposable)
    }

    fun saveProductId(productCode: Int?){
        // Only stores the code through setNumericCode; no request is made.
        repository.setNumericCode(productCode)
    }
}
