/*
 * Holds the loan check screen's state. It makes a loan approval request for a chosen period and a
 * social security income check that yields a true or false approval flag, and it keeps two
 * integers read once from the facade. Requests go to the loan flow facade on the io scheduler, and
 * their results arrive on the main thread. There they are written to private MutableStateFlows,
 * which public StateFlow properties expose. Responses are also stored in the facade, and pending
 * requests are cancelled in onCleared.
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
import com.ralraro.response.loan.CheckLoanResponse
import com.ralraro.response.loan.SocialSecurityIncomeResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LoanCheckViewModel : ViewModel() {
    private val loanRepository = LoanFlowFacade
    private val disposables = CompositeDisposable()
    private val checkLoanState = MutableStateFlow<FlowResult>(FlowResult.Idle)
    /**
     * The lazy delegate returns the same flow object typed as StateFlow; no copy is made.
     */
    val checkLoanStateFlow: StateFlow<FlowResult> by lazy { checkLoanState }
    private val approvalState = MutableStateFlow<FlowResult>(FlowResult.Idle)
    val approvalStateFlow: StateFlow<FlowResult> by lazy { approvalState }
    /**
     * Read once when the ViewModel is built, with 0 when the facade returns null. Nothing in this
     * class changes these two flows afterwards.
     */
    private val allowanceCodeState = MutableStateFlow(loanRepository.getLoanMinPeriod() ?: 0)
    val allowanceCodeStateFlow: StateFlow<Int> by lazy { allowanceCodeState }
    private val tenureState = MutableStateFlow(loanRepository.getLoanMaxPeriod() ?: 0)
    val tenureStateFlow: StateFlow<Int> by lazy { tenureState }

    override fun onCleared() {
        disposables.dispose()
    }

    private fun storeCheckLoanResponse(response: CheckLoanResponse) {
        loanRepository.setCheckLoanResponse(response)
    }

    fun loadSocialSecurityIncome() {
        val observer = object: ErrorHandlingObserver<SocialSecurityIncomeResponse>() {
            override fun onGeneralError() {
                super.onGeneralError()
                checkLoanState.value = FlowResult.Failure
            }

            override fun onSuccessResponse(t: SocialSecurityIncomeResponse) {
                // The response is stored before branching, whatever its code.
                loanRepository.setSocialSecurityIncomeResponse(t)
                val socialSecurityAllowanceCode = t.allowanceExistenceCode
                // Codes 1 and 2 map to Success(true); any other value, for example 0 or 3, maps to
                // Success(false).
                when (socialSecurityAllowanceCode) {
                    1, 2 -> {
                        approvalState.value = FlowResult.Success(true)
                    }
                else -> {
                    approvalState.value = FlowResult.Success(false)
                }
                }
            }
        }
        val observable = loanRepository.checkSocialSecurityIncome().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        val disposable = observable.subscribeWith(observer)
        // Loading is set after subscribing. When this runs on the main thread, the result is
        // posted there for later, so it replaces Loading rather than being overwritten by it.
        approvalState.value = FlowResult.Loading
        disposables.add(disposable)
    }

    fun checkLoan(period: String) {
        val observer = object : ErrorHandlingObserver<CheckLoanResponse>() {
            override fun onSuccessResponse(response: CheckLoanResponse) {
                checkLoanState.value = FlowResult.Success(response)
                storeCheckLoanResponse(response)
            }

            override fun onBusinessBlock(e: BusinessException) {
                checkLoanState.value = FlowResult.BusinessBlock(null)
            }

            override fun onGeneralError() {
                checkLoanState.value = FlowResult.Failure
            }
        }

        val observable = loanRepository.requestApproval(period)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

        val disposable = observable.subscribeWith(observer)
        // The same ordering as in loadSocialSecurityIncome lets the posted result replace Loading.
        checkLoanState.value = FlowResult.Loading
        disposables.add(disposable)
    }

    /**
     * Reads the facade's flag directly; no request is made.
     */
    fun isLoanChecked() = loanRepository.getIsNewLoan()
    /**
     * A null period is passed on unchanged.
     */
    fun savePeriod(period: String?) {
        loanRepository.savePeriod(period)
    }

    fun setAgreed(isAgree: Boolean) {
        loanRepository.setThirdFlag(isAgree)
    }
}
