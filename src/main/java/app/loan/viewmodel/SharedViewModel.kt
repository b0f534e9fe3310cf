package app.loan.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flow.model.FlowEvent
import app.flow.model.FlowResult
import app.loan.flow.LoanFlowFacade
import app.network.error.ErrorHandlingObserver
import com.dranorex.amloginuisdk.staticData.StaticManager
import com.dranorex.amloginuisdk.staticData.StaticResult
import com.dranorex.bitloanssdk.data.source.remote.staticapi.LoadState
import com.dranorex.bitloanssdk.data.source.remote.staticapi.LoanStaticManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Shared ViewModel for the loan request flow.
 *
 * Provides access to the loan repository and manages the UI state of the loan application process.
 */
class SharedViewModel() : ViewModel() {

    private val repository: LoanFlowFacade = LoanFlowFacade
    private val disposables = CompositeDisposable()

    private var lastStepId: Int? = null
    private val dwhStepsPath = StringBuilder()

    /**
     * Initiates the download of static data required by the loan flow.
     *
     * @param lifecycle Lifecycle passed to the static data managers.
     * @param context Context passed to the static data managers.
     */
    fun initStaticDownload(lifecycle: Lifecycle, context: Context) {
        // Static download runs in two stages: the general static data first, then the loan static
        // data, which starts only after the first stage reports Loaded.
        downloadStaticData(lifecycle, context)
    }

    // region Action events

    val actionsFlow = MutableSharedFlow<FlowEvent>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    /**
     * Shared flow exposing [FlowEvent] actions.
     */
    val actions: SharedFlow<FlowEvent> by lazy { actionsFlow }

    /**
     * Fires an action event.
     *
     * @param action The event to emit.
     */
    fun fireAction(action: FlowEvent) {
        // Emission runs in viewModelScope, so an event fired after the ViewModel is cleared is
        // dropped with the cancelled scope.
        viewModelScope.launch {
            actionsFlow.emit(action)
        }
    }

    /**
     * Asks the host activity to start its inactivity countdown (the activity keeps one length for
     * every screen).
     */
    fun startTimer(timeInSeconds: Int) {
        fireAction(FlowEvent.StartInactivityTimer)
    }

    // endregion

    // region Static data download

    private fun downloadStaticData(lifecycle: Lifecycle, context: Context) {
        // With isAlwaysDownload false, the manager is asked to reuse existing data rather than
        // force a fresh download.
        StaticManager(
            lifecycle = lifecycle,
            isStaticOfflineMode = false,
            context = context,
            baseUrl = repository.getSelectedEnvironment().staticUrl
        ) { result ->
            when (result) {
                StaticResult.Loaded -> {
                    // The loan stage is chained here so that it never starts unless the general
                    // static data loaded.
                    downloadLoanStatic(lifecycle, context)
                }
                StaticResult.Failed -> {
                    Log.e("StaticDownload", result.toString())
                    // A failure in either stage reports the same DownloadFailed event, so
                    // observers cannot tell the stages apart.
                    fireAction(FlowEvent.GeneralFailure)
                }
            }
        }
    }

    private fun downloadLoanStatic(lifecycle: Lifecycle, context: Context) {
        LoanStaticManager(
            lifecycle = lifecycle,
            isStaticOffLine = false,
            context = context,
            baseUrl = repository.getSelectedEnvironment().staticUrl
        ) { result ->
            when (result) {
                LoadState.Success -> {
                    // Success carries no payload; observers only learn that both stages completed.
                    uiStateFlow.value = FlowResult.Success(null)
                }
                LoadState.Failure -> {
                    Log.e("StaticDownload", result.toString())
                    fireAction(FlowEvent.GeneralFailure)
                }
            }
        }
        // Loading is set right after the manager is created. If the callback ran synchronously,
        // this line would overwrite Success with Loading, so the order matters when changing
        // either step.
        uiStateFlow.value = FlowResult.Loading
    }

    // endregion

    // region Data access

    /** Returns the loan request id. */
    fun getLoanId(): Int? = repository.getLoanRequestId()

    /** Returns the product code. */
    fun getLoanNumber(): String? = repository.getProductCode()

    /** Returns the Hebrew purpose description of the selected value, if any. */
    fun getPurposeDescription(): String? = repository.getSelectedValue()?.hebrewPurposeDescription

    // endregion

    // region UI state

    private val uiStateFlow = MutableStateFlow<FlowResult>(FlowResult.Idle)

    /**
     * StateFlow exposing the current UI state for the loan flow.
     */
    val uiState: StateFlow<FlowResult> by lazy { uiStateFlow }

    /** Clears the loan store. */
    fun reset() {
        repository.clearStore()
    }

    // endregion

    /** Returns whether the loan flow is complete. */
    fun isComplete(): Boolean = repository.getIsFlowActive()

    // region DWH tracking

    /**
     * Records a loan flow step for data warehouse tracking.
     *
     * @param number Step identifier.
     * @param details Optional additional details.
     */
    fun recordStep(number: Int, details: String? = null) {
        // The path is built once per ViewModel and never cleared, so it grows with every recorded
        // step, including repeats.
        if (dwhStepsPath.isNotEmpty()) {
            dwhStepsPath.append(",") // Not the first step — prepend separator
        } else {
            // The first entry is the serial number followed by a comma. For example, serial "A1"
            // with steps 3 then 5 gives "A1,3", then "A1,3,5".
            dwhStepsPath.append("${repository.getSerialNumberText()},") // First step — prefix with the serial number
        }
        dwhStepsPath.append("$number")

        // The snapshot of the path is taken as a string now, so later appends do not change what
        // this report sends.
        val disposable = repository
            .reportDwh(
                stepNumber = number,
                errorCode = lastStepId,
                dwhStepsPath = "$dwhStepsPath",
                cardNumber = details
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(StepCallback())
        // Reports are tracked so that onCleared can dispose any that are still in flight.
        disposables.add(disposable)

        // lastStepId is updated only after the report is built, so previousStep is the step before
        // this one, and null for the first step.
        lastStepId = number
    }

    // endregion

    private class StepCallback() : ErrorHandlingObserver<Any>() {
        /**
         * Errors are left to ErrorHandlingObserver; a successful step report needs no further
         * work.
         */
        override fun onSuccessResponse(response: Any) {
            // Success for this step — no-op
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing after super.onCleared drops pending DWH reports and their main-thread
        // callbacks.
        disposables.dispose()
    }

    // region Setters

    /**
     * Stores the insurance selection.
     *
     * @param isSelected `true` if insurance accepted, `false` otherwise.
     */
    fun setInsuranceSelected(isSelected: Boolean) { repository.setSecondFlag(isSelected) }

    /**
     * Stores user agreement acceptance.
     *
     * @param isAccepted `true` if user accepted terms, `false` otherwise.
     */
    fun setTermsAccepted(isAccepted: Boolean) { repository.setFirstFlag(isAccepted) }

    /**
     * Stores the request UUID.
     */
    fun setRequestUuid(requestUuid: String) { repository.setUuid(requestUuid) }

    // endregion
}
