/*
 * Drives the loan implementation step. A facade request comes first; when the facade reports a
 * social security allowance, an income save follows. A PDF is then fetched from the URL carried in
 * the first response. Two flows report progress: implementLoanState for the implementation step
 * and pdfUrlState for the PDF, and both start Idle. Every request subscribes on the io scheduler,
 * is delivered on the main thread and is cancelled in onCleared through the shared
 * CompositeDisposable.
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
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.ImplementLoanResponse
import kotlinx.coroutines.flow.MutableStateFlow

class ImplementLoanViewModel : ViewModel() {
    private val loanRepository = LoanFlowFacade
    private val disposables = CompositeDisposable()
    private val implementLoanState = MutableStateFlow<FlowResult>(FlowResult.Idle)
    /**
     * Both getters return the mutable flows themselves, not read-only views.
     */
    val implementLoanStateFlow get() = implementLoanState
    private val pdfUrlState = MutableStateFlow<FlowResult>(FlowResult.Idle)
    val pdfUrlStateFlow get() = pdfUrlState

    override fun onCleared() {
        disposables.dispose()
    }

    //------------------------------make implementloan in case of there is social security allowance---------------------------------
    private fun submitImplementLoan(response: ImplementLoanResponse) {
        // Reached only after implementLoan succeeded and the facade reports an allowance. The
        // save's own result is ignored; its success just starts the PDF load, using the URL from
        // the earlier ImplementLoanResponse.
        val observer = object : ErrorHandlingObserver<Any>() {
            override fun onGeneralError() {
                implementLoanState.value = FlowResult.Failure
            }

            override fun onSuccessResponse(t: Any) {
                // loadPdf returns Unit, never null, so the elvis branch runs only when a link of
                // the metadata chain or the url is null. Then implementLoanState, already Success,
                // becomes Failure.
                response.metadata?.attributes?.pdfRestUrlMetadata?.url?.run {
                    loadPdf(this)
                } ?: run {
                    implementLoanState.value = FlowResult.Failure
                }
            }
        }

        val observable = loanRepository.saveSocialSecurityIncome().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        val disposable = observable.subscribeWith(observer)
        disposables.add(disposable)
    }

    //-------------------------------------fetch pdf---------------------------------------------------------------
    fun loadPdf(pdfUrl: String) {
        val observer = object : ErrorHandlingObserver<GeneralPdfResponse>() {
            override fun onSuccessResponse(t: GeneralPdfResponse) {
                pdfUrlState.value = FlowResult.Success(t)
                // Besides being published here, the PDF response is handed to the facade.
                loanRepository.setPdfResponse(t)
            }

            override fun onGeneralError() {
                pdfUrlState.value = FlowResult.Failure
            }
        }

        val observable = loanRepository.fetchPdf(pdfUrl).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        val disposable = observable.subscribeWith(observer)
        disposables.add(disposable)
    }

    fun implementLoan() {
        val observer = object : ErrorHandlingObserver<ImplementLoanResponse>() {
            override fun onSuccessResponse(response: ImplementLoanResponse) {
                // Success is published before the follow-up steps, so observers can see Success
                // and later Failure when the PDF URL is missing or the income save fails.
                implementLoanState.value = FlowResult.Success(response)
                loanRepository.setImplementLoanResponse(response)
                // With an allowance the path is requestInitApproval, then
                // saveSocialSecurityIncome, then fetchPdf. Without one the save is skipped and
                // fetchPdf follows directly.
                if (loanRepository.hasSocialSecurityAllowance()) {
                    submitImplementLoan(response)
                } else {
                    response.metadata?.attributes?.pdfRestUrlMetadata?.url?.let {
                        loadPdf(it)
                    } ?: run {
                        implementLoanState.value = FlowResult.Failure
                    }
                }
            }

            override fun onBusinessBlock(e: BusinessException) {
                implementLoanState.value = FlowResult.BusinessBlock(null)
            }

            override fun onGeneralError() {
                implementLoanState.value = FlowResult.Failure
            }
        }
        val observable = loanRepository.requestInitApproval().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        val disposable = observable.subscribeWith(observer)
        disposables.add(disposable)
    }
}
