/*
 * Drives the consent and credit-agreement steps of a loan flow through LoanFlowFacade with RxJava
 * and publishes FlowResult values on separate flows. checkConsent reports on events. For consent
 * types 2 and 3 it goes on to fetchCreditAgreement, which reports on status and stores the
 * agreement in the facade. submitCalculation posts credit consents, and AmountCallback then either
 * sets userDeclined or chains into checkConsent. onCleared disposes every subscription held in the
 * shared CompositeDisposable.
 */
package app.loan.viewmodel

import androidx.lifecycle.ViewModel
import app.flow.model.FlowResult
import app.loan.flow.LoanFlowFacade
import app.network.error.BusinessException
import app.network.error.ErrorHandlingObserver
import com.ralraro.response.common.ChanaConsentTypeResponse
import com.ralraro.response.loan.CreditAgreementInitResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

@ExperimentalCoroutinesApi
class LoanFlowViewModel : ViewModel() {
    private val repository = LoanFlowFacade
    private val disposables = CompositeDisposable()

    /**
     * Read from the facade on every access, so it shows whatever setCreditAgreementInitResponse
     * stored last, or null before that.
     */
    val creditAgreement: CreditAgreementInitResponse?
        get() = repository.getCreditAgreementInitResponse()

    // --- General UI state (Success/failure) ---
    private val mutableEvents = MutableSharedFlow<FlowResult>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * With no replay and a buffer of one that drops the oldest value, tryEmit never fails; a value
     * sent while nobody collects is lost, and a slow collector sees only the newest.
     */
    val events: SharedFlow<FlowResult> = mutableEvents

    private val mutableStatus = MutableSharedFlow<FlowResult>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val status: SharedFlow<FlowResult> = mutableStatus

    // --- Screen-specific state ---
    private val mutableUiState = MutableStateFlow<FlowResult>(FlowResult.Idle)
    val uiState: StateFlow<FlowResult> = mutableUiState

    // --- Loading state ---
    private val mutableLoading = MutableStateFlow(false)
    /**
     * Backed by mutableLoading, which only AmountCallback changes, and only ever to true.
     */
    val userDeclined: StateFlow<Boolean> = mutableLoading

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    private fun fetchCreditAgreement(loanRequestId: String) {
        val disposable = LoanFlowFacade.requestCreditAgreementInit(loanRequestId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object :
                ErrorHandlingObserver<CreditAgreementInitResponse>() {

                override fun onSuccessResponse(t: CreditAgreementInitResponse) {
                    repository.setCreditAgreementInitResponse(t)
                    mutableStatus.tryEmit(FlowResult.Success(t))
                }
                override fun onGeneralError() {
                    super.onGeneralError()
                    mutableStatus.tryEmit(FlowResult.Failure)
                }

            })
        // Loading is emitted after the request is subscribed; when this runs on the main thread,
        // the result is posted through the main-thread scheduler and arrives after it.
        mutableStatus.tryEmit(FlowResult.Loading)

        disposables.add(disposable)
    }

    fun checkConsent(selectedAmount: String) {
        val disposable = repository.requestConsentType(
            repository.getProductId().orEmpty(), selectedAmount
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object :
                ErrorHandlingObserver<ChanaConsentTypeResponse>() {
                override fun onBusinessBlock(e: BusinessException) {
                    super.onBusinessBlock(e)
                    // Status code 8045 maps to ChannaUnreachableBlock and every other code maps to
                    // ChannaRejectionBlock; both carry the exception's message text.
                    if(e.statusCode==8045){
                        mutableEvents.tryEmit(FlowResult.ChannaUnreachableBlock(e.messageText))
                    }
                    else{
                        mutableEvents.tryEmit(FlowResult.ChannaRejectionBlock(e.messageText))
                    }
                }
                override fun onSuccessResponse(t: ChanaConsentTypeResponse) {
                    // Codes 0, 1 and 4 end with Success(null). Codes 2 and 3 start
                    // fetchCreditAgreement, whose outcome goes to status, not events. Any other
                    // code emits nothing after Loading.
                    when(t.consentTypeCode){
                        0,4,1->{
                            mutableEvents.tryEmit(FlowResult.Success(null))
                        }
                        2,3->{
                            fetchCreditAgreement(selectedAmount)
                        }
                    }
                }

                override fun onGeneralError() {
                    super.onGeneralError()
                    mutableEvents.tryEmit(FlowResult.Failure)
                }
            })
        mutableEvents.tryEmit(FlowResult.Loading)
        disposables.add(disposable)
    }

    /**
     * Keeps the consentType given to submitCalculation so the success path can branch on it; the
     * response body itself is not read.
     */
    private class AmountCallback(private val consentType: Int?,
                                 private val viewModel: LoanFlowViewModel) : ErrorHandlingObserver<ChanaConsentTypeResponse>() {
        override fun onSuccessResponse(t: ChanaConsentTypeResponse) {
            // A null consentType also takes this branch, since null differs from 1.
            if (consentType != 1){
                viewModel.mutableLoading.value = true
            }
            else
            {
                viewModel.checkConsent (viewModel.repository.getLoanRequestId()?.toString().orEmpty())
            }
        }

        override fun onGeneralError() {
            super.onGeneralError()
            viewModel.mutableUiState.value = FlowResult.Failure
        }
    }

    fun submitCalculation(
        consentType: Int?,
        authorizationPeriod: Int?,
        appraisedValue: Int?,
        baseLoanAmount: Int?
    ) {

        val disposable = repository.requestCreditConsents(
            consentType,
            authorizationPeriod,
            appraisedValue,
            baseLoanAmount
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(AmountCallback(consentType, this))
        // On a StateFlow, tryEmit just sets the value. Success leaves uiState at Loading, because
        // AmountCallback reports success through userDeclined or checkConsent's events.
        mutableUiState.tryEmit(FlowResult.Loading)

        disposables.add(disposable)
    }
}
