/*
 * Runs a tap-to-pay payment as a chain of flow steps, each gated by one shared StepGuard. Every
 * step's canStart or isComplete checks a FlowState, and each handler marks the state it wants next
 * before it proceeds. WalletEventHandler reconnects the wallet and reacts to events from
 * HceTransactionEventBus. A completed or failed transaction goes straight to the success or error
 * screen. An authorization request goes either through screen unlock or a biometric prompt to
 * TAP_AGAIN, or down the hybrid PIN path: startup flow, PIN entry, generating a wallet password,
 * activating credentials, then TAP_AGAIN. Mutable fields carry walletError, card display data, the
 * PIN and the generated password between steps, and exits remove transactionListener, reset the
 * guard and finish the task.
 */
package com.valvinia.payments.paymentsapp.creditcards

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bit.bitui.component.ActionDialog
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.utils.TextUtilities
import com.valvinia.payments.flows.ChildFlowStep.StepOutcome
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.transitions.FlowAnimation
import com.valvinia.payments.flows.transitions.FlowTransitionType
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.wallet.WalletAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlowConfigChanges
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameAwareFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedFlowActivity
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FramedStepFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepGuard
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.StartupFlow
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.entities.server.request.wallet.PasswordAndTokenBody
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.wallet.GenerateWalletPassword
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.tracking.wallet.HceEventTracker
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory.ConnectionErrorType
import com.valvinia.payments.paymentsapp.utils.SoundPlayer
import com.valvinia.payments.paymentsapp.utils.WalletUiUtils
import com.valvinia.payments.paymentsapp.wallet.managers.EligibilityResult
import com.valvinia.payments.paymentsapp.wallet.managers.TokenMapUtils
import com.valvinia.payments.paymentsapp.wallet.managers.WalletListener
import com.valvinia.payments.paymentsapp.wallet.managers.WalletManager
import com.valvinia.payments.paymentsapp.wallet.services.HceTransactionEvent
import com.valvinia.payments.paymentsapp.wallet.services.HceTransactionEventBus
import com.valvinia.payments.paymentsapp.features.dialogs.WalletLoadingDialog
import com.valvinia.payments.paymentsapp.errors3.TapAndPayErrorFragment
import com.valvinia.payments.paymentsapp.errors3.TapAndPayErrorFragment.WalletErrorType
import com.valvinia.payments.paymentsapp.wallet.fragments.TapStatusFragment
import com.valvinia.payments.paymentsapp.card.model.CardTransactionInfo
import java.util.concurrent.Executor

/**
 * Steps run in the order populateSteps adds them, but the step that actually shows is picked by
 * the FlowState last passed to stateMachine.markCurrent.
 */
class TapAndPayFlow : FramedFlowActivity() {
    companion object {
    }

    /**
     * Adds the flow tag in front of each message before passing it to
     * WalletUiUtils.reportWalletEvent, so every log line from this class and its inner steps
     * carries the same prefix.
     */
    private fun logMessage(message: String) = WalletUiUtils.reportWalletEvent("|FlowTapAndPay| $message")

    /**
     * Built from the transaction of an AuthorizationRequired or TransactionCompleted event; only
     * its status is read, to tell a Declined completion from an approved one.
     */
    private var cardTransactionInfo: CardTransactionInfo? = null

    /**
     * Holds the allowed authentication methods of the latest AuthorizationRequired event;
     * handleCredentialsRequired searches it first for an activated ScreenUnlock entry, then for a
     * Pin entry.
     */
    private var cards: List<fr.welvivik.sdk.authentication.CardInfo>? = null
    /**
     * PIN typed in the PIN step, stored before HYBRID_PIN is marked; ActivationStep asserts it
     * non-null when it requests the wallet password.
     */
    private var cardPasswordCode: String? = null
    /**
     * Set only by confirmPinSuccess; the success step's message picks the hybrid finish text when
     * it is true.
     */
    private var isHybridPin = false

    /**
     * Receives the password returned by generateWalletPassword in ActivationStep and then serves
     * as the hybrid PIN credential. The tap step treats a non-empty value as the hybrid path and
     * reports Unlock2Pay or HybridPin analytics instead of the TapAndPay ones.
     */
    private var errorMessage: String? = null

    /**
     * Taken from the first wallet card in onAccountLoaded and passed into both TapStatusFragment
     * models, TAP_AGAIN and DONE; the models read them when those fragments are created.
     */
    private var cardImage: Drawable? = null
    private var cardLabel: String? = null
    private var cardDescription: String? = null
    /**
     * Played once in WalletEventHandler.onWalletManagerReady and released in that handler's
     * proceed override, which runs on every way out of the step.
     */
    private var soundPlayer = SoundPlayer()

    /**
     * Built lazily on its first show or dismiss, with the activity as owner. The single instance
     * is shared by all steps, so one step can close a dialog another step opened.
     */
    private val progressDialog: ActionDialog by lazy {
        DialogFactory.createStyledDialog(baseActivityFlow, WalletLoadingDialog.LoadingType.WALLET_HCE_PAYMENT, false)

    }

    /**
     * A single shared instance, so each teardown path removes exactly the observer that was added
     * earlier with observeForever.
     */
    private val transactionListener = TransactionListener()

    /**
     * Gives a short vibration when the wallet is ready. On API 26 and above it is a one-shot
     * effect of 200 ms at amplitude 150 on the 1–255 scale; older devices get the 200 ms legacy
     * call. Devices without a vibrator are skipped, and any exception is only logged, so it cannot
     * break the payment path.
     */
    private fun vibrateDevice(context: Context) {
        try {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).apply {
                if (hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrate(VibrationEffect.createOneShot(200, 150))
                    } else {
                        vibrate(200)
                    }
                }
            }
        } catch (e: Exception) {
            logMessage("Something is wrong with vibrator" + e.message)
        }
    }

    /**
     * Inflated with no parent and attachToRoot false, so the flow frame attaches it; the close
     * icon goes to onToolbarClose.
     */
    override fun createView(context: Context): View =
        LayoutInflater.from(context).inflate(R.layout.flow_wallet_toolbar, null, false).apply {
            setBackgroundResource(R.color.tool_bar)
            findViewById<BnhpTextView>(ViewIds.toolbarTitle).text = context.getString(R.string.wallet_tap_and_pay_toolbar_title)
            findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
                onToolbarClose(it)
            }
        }

    override fun getName(): String = baseActivityFlow.getString(R.string.wallet)

    /**
     * Each handler below marks the guard state of the step it wants next and then proceeds; steps
     * whose state is not current either do not start or count as complete.
     */
    override fun populateSteps() {
        addStep(WalletEventHandler())
        // Startup step for the hybrid path; it starts after confirmPinSuccess marks
        // INIT_USER_DETAILS.
        addStep(
            object : FrameAwareFlow() {
                override fun createFlow() = StartupFlow(
                    StartupFlow.createArgs(true)
                )

                // EXIT from the startup flow becomes a communication error. Any other result moves
                // on to PIN entry, and either way the flow continues.
                override fun resolveOutcome(result: NavigationAction?, value: Parcelable?): StepOutcome {
                    logMessage(" |FlowInitUserDetails| $result")
                    if (result === NavigationAction.EXIT) {
                        WalletAnalytics.reportUnlock2PayFailure()
                        walletError = WalletErrorType.WALLET_COMMUNICATION
                        stateMachine.markCurrent(FlowState.ERROR)
                    } else {
                        stateMachine.markCurrent(FlowState.PIN_CODE)
                    }
                    // The PIN branch of handleCredentialsRequired does not dismiss the loading
                    // dialog shown in onWalletManagerReady, so this step closes it once the
                    // startup flow returns.
                    progressDialog.dismiss()

                    return StepOutcome.CONTINUE_FLOW
                }

                // The wrapped flow is rebuilt whenever INIT_USER_DETAILS is no longer what the
                // guard reports.
                override fun needsRecreate() = !stateMachine.isBlocked(FlowState.INIT_USER_DETAILS)
            })
        addStep(
            object : FramedStepFlow<String>() {
                override fun detach() {}

                // Same gate as the other framed steps: the step counts as done as soon as
                // isBlocked stops reporting its own state.
                override fun isComplete(): Boolean = !stateMachine.isBlocked(FlowState.PIN_CODE)

                override fun getResultData() = Any()

                // CONTINUE stores the entered code and hands over to ActivationStep through
                // HYBRID_PIN. Any other result goes to ERROR and leaves walletError as it was, so
                // by default it stays WALLET_UNDEFINED_ERROR.
                override fun handleResult(result: NavigationAction?, value: String?) {
                    if (result === NavigationAction.CONTINUE) {
                        cardPasswordCode = value
                        stateMachine.markCurrent(FlowState.HYBRID_PIN)
                    } else {
                        WalletAnalytics.reportUnlock2PayFailure()
                        stateMachine.markCurrent(FlowState.ERROR)
                    }
                }

                override fun createFragment(context: Context?) = FragmentPinCode.Factory().newDefaultInstance()
            })
        // Placed between PIN entry and the tap step; it starts only under HYBRID_PIN.
        addStep(ActivationStep())

        // Shows the TAP_AGAIN status and gets the next transaction event back as its result, after
        // completeTransaction or continueToTap has marked TAP_AGAIN.
        addStep(
            object : FramedStepFlow<HceTransactionEvent>(){
                override fun detach() {}

                override fun isComplete(): Boolean = !stateMachine.isBlocked(FlowState.TAP_AGAIN)

                override fun getResultData() = Any()

                override fun createFragment(context: Context?) = TapStatusFragment.create(TapStatusFragment.TapStatusModel(cardImage, cardLabel, cardDescription, TapStatusFragment.TapStatus.TAP_AGAIN))

                override fun handleResult(result: NavigationAction?, value: HceTransactionEvent?) {
                    value?.run {
                        logMessage("|FragmentTapAndPayInstructions| result: ${this.javaClass.simpleName} ")
                    }
                    if(result === NavigationAction.CONTINUE) {
                        // Only CONTINUE with one of these three events changes state; any other
                        // event keeps the step showing. For example, on the hybrid path
                        // errorMessage is non-empty, so an approved completion reports
                        // HybridPinSuccess and marks SUCCESS, while a Declined one reports
                        // Unlock2PayFailure and shows WALLET_TRANSACTIONS_NOT_APPROVED.
                        when(value) {
                            is HceTransactionEvent.TransactionCompleted -> {
                                cardTransactionInfo = CardTransactionInfo(value.transaction)
                                if(cardTransactionInfo?.status == fr.welvivik.sdk.transaction.event.TransactionStatus.Declined) {
                                    if(errorMessage.isNullOrEmpty()){
                                        WalletAnalytics.reportTapAndPayFailure()
                                    } else {
                                        WalletAnalytics.reportUnlock2PayFailure()
                                    }
                                    walletError = WalletErrorType.WALLET_TRANSACTIONS_NOT_APPROVED
                                    stateMachine.markCurrent(FlowState.ERROR)
                                } else {
                                    if(errorMessage.isNullOrEmpty()) {
                                        WalletAnalytics.reportTapAndPaySuccess()
                                    } else{
                                        WalletAnalytics.reportHybridPinSuccess()
                                    }
                                    stateMachine.markCurrent(FlowState.SUCCESS)
                                }
                                // Registered after both approved and declined completions;
                                // TransactionListener only acts while SUCCESS or SUCCESS_REFUND is
                                // current.
                                HceTransactionEventBus.instance.observeForever(transactionListener)
                            }
                            is HceTransactionEvent.TransactionFailed -> {
                                if(errorMessage.isNullOrEmpty()){
                                    WalletAnalytics.reportTapAndPayFailure(value.error)
                                }else{
                                    WalletAnalytics.reportUnlock2PayFailure(value.error)
                                }

                                // SDK codes not listed here fall back to WALLET_UNDEFINED_ERROR;
                                // NoCard, for example, becomes WALLET_NOT_INITIALIZED.
                                walletError = when (value.error.code) {
                                    fr.welvivik.sdk.SdkErrorCode.ExpiredCard -> WalletErrorType.WALLET_CARD_EXPIRED
                                    fr.welvivik.sdk.SdkErrorCode.NfcDisconnection -> WalletErrorType.WALLET_NFC_DISCONNECTION
                                    fr.welvivik.sdk.SdkErrorCode.NetworkNotAvailable -> WalletErrorType.WALLET_COMMUNICATION
                                    fr.welvivik.sdk.SdkErrorCode.NoCard -> WalletErrorType.WALLET_NOT_INITIALIZED
                                    else -> WalletErrorType.WALLET_UNDEFINED_ERROR
                                }
                                stateMachine.markCurrent(FlowState.ERROR)
                            }
                            is HceTransactionEvent.AuthorizationRequired -> {
                                // walletError is not touched in this branch, so the error screen
                                // shows whatever an earlier step stored.
                                if(errorMessage.isNullOrEmpty()){
                                    WalletAnalytics.reportTapAndPayFailure()
                                }else {
                                    WalletAnalytics.reportUnlock2PayFailure()
                                }
                                stateMachine.markCurrent(FlowState.ERROR)
                            }
                            else -> {}
                        }
                    } else {
                        // Any result other than CONTINUE ends the flow: stop listening, reset the
                        // guard, then close the task.
                        HceTransactionEventBus.instance.removeObserver(transactionListener)
                        stateMachine.reset()
                        baseActivityFlow.finishAndRemoveTask()
                    }
                }

                override fun getTransition(context: Context?, goingForward: Boolean): FlowAnimation {
                    return FlowAnimation.forType(FlowTransitionType.EMPTY)
                }

                fun isFullscreen(): Boolean {
                    return false
                }
            }
        )

        // Error step. TapAndPayErrorFragment is built from walletError when the step creates its
        // fragment, so paths that need a specific error store it before marking ERROR.
        addStep(
            object : FramedStepFlow<Any>() {
                override fun detach() {}

                override fun isComplete(): Boolean = !stateMachine.isBlocked(FlowState.ERROR)

                override fun getResultData() = Any()

                // EXIT closes the flow. Any other result retries from the start by marking
                // CONNECTION, the state WalletEventHandler.canStart checks, and then detaching the
                // steps.
                override fun handleResult(result: NavigationAction?, value: Any?) {
                    if (result === NavigationAction.EXIT) {
                        HceTransactionEventBus.instance.removeObserver(transactionListener)
                        stateMachine.reset()
                        baseActivityFlow.finishAndRemoveTask()
                    } else {
                        // The reset matters for the retry: refund detection in
                        // WalletEventHandler.onChanged needs WALLET_UNDEFINED_ERROR, and failure
                        // handling there keeps CARD_LOCKED or NOT_INITIALIZED if it finds them.
                        walletError = WalletErrorType.WALLET_UNDEFINED_ERROR
                        stateMachine.markCurrent(FlowState.CONNECTION)
                        this@TapAndPayFlow.detachSteps()
                    }
                }

                fun isStepSkipped(): Boolean = true

                override fun createFragment(context: Context?) = TapAndPayErrorFragment.newInstance(walletError)

                override fun getTransition(context: Context?, goingForward: Boolean): FlowAnimation {
                    return FlowAnimation.forType(FlowTransitionType.FADE)
                }

                // Maps the stored error to a string resource; for example WALLET_CARD_EXPIRED
                // gives error_expired, while types with no case here, such as
                // WALLET_NFC_DISCONNECTION, get the generic error string.
                val message: String? get() = when (walletError) {
                    WalletErrorType.WALLET_COMMUNICATION -> baseActivityFlow.getString(R.string.error_network)
                    WalletErrorType.WALLET_LOGOUT -> baseActivityFlow.getString(R.string.error_logout)
                    WalletErrorType.WALLET_PERMISSION_NOT_GRANTED -> baseActivityFlow.getString(R.string.error_rps)
                    WalletErrorType.WALLET_CARD_EXPIRED -> baseActivityFlow.getString(R.string.error_expired)
                    WalletErrorType.WALLET_TRANSACTIONS_NOT_APPROVED -> baseActivityFlow.getString(R.string.error_not_approved)
                    else -> baseActivityFlow.getString(R.string.error)
                }

            })

        // Success screen used for both SUCCESS and SUCCESS_REFUND, showing the DONE status with
        // the card data collected earlier.
        addStep(
            object : FramedStepFlow<Any>(){
                override fun detach() {}

                // Counts as complete only when the guard reports neither success state.
                override fun isComplete() = !stateMachine.isBlocked(FlowState.SUCCESS) && !stateMachine.isBlocked(FlowState.SUCCESS_REFUND)

                // Any result, whatever the action, closes the flow the same way the toolbar close
                // does.
                override fun handleResult(result: NavigationAction?, value: Any?) {
                    HceTransactionEventBus.instance.removeObserver(transactionListener)
                    stateMachine.reset()
                    baseActivityFlow.finishAndRemoveTask()
                }

                override fun getResultData() = Any()

                override fun createFragment(context: Context?) = TapStatusFragment.create(TapStatusFragment.TapStatusModel(cardImage, cardLabel, cardDescription, TapStatusFragment.TapStatus.DONE))

                // The hybrid finish text is chosen only when confirmPinSuccess ran during this
                // flow.
                val message: String? get() = if(isHybridPin) {
                    baseActivityFlow.getString(R.string.wallet_hybrid_finish)
                } else baseActivityFlow.getString(R.string.wallet_digit_unlockPay)
            }
            )
    }

    /**
     * Shared by all steps and read by the error fragment. Values can outlive the call that set
     * them: onStateChanged in the handler keeps WALLET_CARD_LOCKED, and its TransactionFailed
     * branch keeps WALLET_CARD_LOCKED and WALLET_NOT_INITIALIZED.
     */
    private var walletError: WalletErrorType = WalletErrorType.WALLET_UNDEFINED_ERROR

    /**
     * Starts at CONNECTION, with the other seven states listed after it in enum order; each path
     * in this class that finishes the activity calls reset first.
     */
    private val stateMachine = StepGuard(
        FlowState.CONNECTION,
        arrayOf(
            FlowState.INIT_USER_DETAILS,
            FlowState.PIN_CODE,
            FlowState.HYBRID_PIN,
            FlowState.TAP_AGAIN,
            FlowState.ERROR,
            FlowState.SUCCESS_REFUND,
            FlowState.SUCCESS
        )
    )

    override fun tracksScreenNames() = true


    /**
     * Order matters: stop listening and reset the guard before finishing the task, then advance
     * with EXIT so the flow itself also ends.
     */
    private fun onToolbarClose(view: View) {
        HceTransactionEventBus.instance.removeObserver(transactionListener)
        stateMachine.reset()
        baseActivityFlow.finishAndRemoveTask()
        advance(NavigationAction.EXIT)
    }

    /**
     * Gate of each step: CONNECTION for WalletEventHandler, INIT_USER_DETAILS for the startup
     * flow, PIN_CODE for PIN entry, HYBRID_PIN for ActivationStep, TAP_AGAIN for the tap status,
     * ERROR for the error screen, and SUCCESS or SUCCESS_REFUND for the done screen.
     */
    private enum class FlowState {
        CONNECTION,
        INIT_USER_DETAILS,
        PIN_CODE,
        HYBRID_PIN,
        TAP_AGAIN,
        ERROR,
        SUCCESS_REFUND,
        SUCCESS,
    }

    /**
     * First step, running while CONNECTION is current. It is also the bus observer for the first
     * tap's events and registers itself in onAccountLoaded with the activity as lifecycle owner.
     */
    inner class WalletEventHandler : WalletManagerFragment(), Observer<HceTransactionEvent> {
        val isCancelable = false

        override fun canStart(): Boolean = stateMachine.isBlocked(FlowState.CONNECTION)

        override fun onDetached() {}

        /**
         * Only the first card counts. Its display data fills the card fields, and its status may
         * record an error without moving the guard; that error surfaces only when a later callback
         * marks ERROR.
         */
        override fun onAccountLoaded(wallet: fr.welvivik.sdk.Wallet?, data: Any?) {
            val walletCards = wallet?.let { TokenMapUtils.getCards(it) }
            if (!walletCards.isNullOrEmpty()) {
                wallet?.let { TokenMapUtils.getCards(it) }?.get(0)?.let {
                    logMessage(" Card Status is ${it.status?.name}")
                    cardImage = it.cardDisplay?.getDrawable(baseActivityFlow)
                    cardDescription = it.cardDisplay?.foregroundColor
                    cardLabel = it.lastDigits
                    // For example, a Locked card stores WALLET_CARD_LOCKED. If the tap then fails
                    // with NfcDisconnection, the error screen still shows the locked-card error,
                    // because the failure branch keeps it. A failed setDefaultCardId on an Active
                    // card is only logged.
                    when (it.status) {
                        fr.welvivik.sdk.card.CardStatus.Active -> {
                             try {
                                 wallet?.setDefaultCardId(it.id)
                                 logMessage("success to set default card")
                             }catch (e:Exception) {
                                 logMessage("failed to set default card")

                             }
                        }
                        fr.welvivik.sdk.card.CardStatus.Locked -> {
                            WalletAnalytics.reportTapAndPayFailure()
                            walletError = WalletErrorType.WALLET_CARD_LOCKED
                        }
                        else -> {
                            walletError = WalletErrorType.WALLET_NOT_INITIALIZED
                        }
                    }
                }
            } else {
                walletError = WalletErrorType.WALLET_NOT_INITIALIZED
            }
            // Heard while the screen lives: one closed before its payment stops listening, so the
            // next tap opens a screen of its own.
            HceTransactionEventBus.instance.observe(baseActivityFlow, this)
        }

        /**
         * Only ValidationNeeded and NotSet change walletError. Any other pin state keeps the
         * stored value, such as WALLET_CARD_LOCKED from onAccountLoaded, and the step then always
         * moves to ERROR.
         */
        override fun onPaymentResult(pinState: fr.welvivik.sdk.authentication.PinState?, error: fr.welvivik.sdk.SdkError?, data: Any?) {
            WalletAnalytics.reportTapAndPayFailure(error)
            when (pinState) {
                fr.welvivik.sdk.authentication.PinState.ValidationNeeded -> walletError = WalletErrorType.WALLET_LOGOUT
                fr.welvivik.sdk.authentication.PinState.NotSet -> walletError = WalletErrorType.WALLET_NOT_INITIALIZED
                else -> {}
            }
            if (pinState == fr.welvivik.sdk.authentication.PinState.ValidationNeeded) {
                walletError = WalletErrorType.WALLET_LOGOUT
            }
            stateMachine.markCurrent(FlowState.ERROR)
            progressDialog.dismiss()
            proceed(NavigationAction.CONTINUE)
        }

        /**
         * A CARD_LOCKED error recorded earlier wins. Otherwise, a Completed result with
         * ExpiredCard gives WALLET_CARD_EXPIRED. NoCard has no case here, so it becomes
         * WALLET_COMMUNICATION, and a result that is not Completed becomes WALLET_UNDEFINED_ERROR.
         */
        override fun onStateChanged(error: EligibilityResult, data: Any?) {
            WalletAnalytics.reportTapAndPayFailure(null, error)
            if (walletError != WalletErrorType.WALLET_CARD_LOCKED) {
                walletError = when (error) {
                    is EligibilityResult.Completed -> {
                        when (error.transaction?.code) {
                            fr.welvivik.sdk.SdkErrorCode.ExpiredCard -> WalletErrorType.WALLET_CARD_EXPIRED
                            fr.welvivik.sdk.SdkErrorCode.AndroidPermissionNotGranted -> WalletErrorType.WALLET_PERMISSION_NOT_GRANTED
                            fr.welvivik.sdk.SdkErrorCode.NfcDisconnection -> WalletErrorType.WALLET_NFC_DISCONNECTION
                            else -> WalletErrorType.WALLET_COMMUNICATION
                        }
                    }
                    else -> WalletErrorType.WALLET_UNDEFINED_ERROR
                }
            }
            stateMachine.markCurrent(FlowState.ERROR)
            progressDialog.dismiss()
            proceed(NavigationAction.CONTINUE)
        }

        /**
         * Stops observing before leaving the step, frees the sound player and hides the shared
         * spinner the job showed.
         */
        override fun proceed(action: NavigationAction?) {
            HceTransactionEventBus.instance.removeObserver(this)
            soundPlayer.release()
            baseActivityFlow.hideProgress()

            super.proceed(action)
        }

        /**
         * Sound and vibration mark the tap as received. A sound failure is caught, so vibration
         * and reconnect still run.
         */
        override fun onWalletManagerReady(
            context: Context?,
            walletManager: WalletManager
        ) {
            context?.run {
                try {
                    soundPlayer.play(this, R.raw.pay_ok1, false)
                } catch (e: Exception) {
                    logMessage("soundPlayer - " + e.message)
                }
                WalletUiUtils.isDeviceSecure(baseActivityFlow)
                vibrateDevice(this)
            }
            // The dialog is shown before reconnect, and later it is closed by whichever callback
            // ends the step, or by the startup step on the PIN path.
            progressDialog.show()
            walletManager.reconnect()
        }


        /**
         * Events for the first tap; later taps are handled by the TAP_AGAIN step or by
         * TransactionListener.
         */
        override fun onChanged(value: HceTransactionEvent) {
            when (value) {
                is HceTransactionEvent.AuthorizationRequired -> {
                    logMessage(" |onCredentialsRequired| CredentialsRequired")
                    logMessage(" |onCredentialsRequired| ${value.allowedAuthenticationMethods}")
                    cardTransactionInfo = CardTransactionInfo(value.transaction)
                    handleCredentialsRequired(baseActivityFlow, value)
                }
                is HceTransactionEvent.TransactionCompleted -> {
                    // Observers are swapped before the status check: this lifecycle-bound handler
                    // stops, and transactionListener starts for ActivityLaunched, whether the
                    // transaction was approved or declined.
                    HceEventTracker.trackTransactionCompleted()
                    cardTransactionInfo = CardTransactionInfo(value.transaction)
                    HceTransactionEventBus.instance.removeObserver(this)
                    HceTransactionEventBus.instance.observeForever(transactionListener)
                    if (cardTransactionInfo?.status == fr.welvivik.sdk.transaction.event.TransactionStatus.Declined) {
                        WalletAnalytics.reportTapAndPayFailure()
                        walletError = WalletErrorType.WALLET_TRANSACTIONS_NOT_APPROVED
                        stateMachine.markCurrent(FlowState.ERROR)
                    } else {
                        WalletAnalytics.reportTapAndPaySuccess()
                        stateMachine.markCurrent(FlowState.SUCCESS)
                    }
                    progressDialog.dismiss()
                    proceed(NavigationAction.CONTINUE)
                }
                is HceTransactionEvent.TransactionFailed -> {
                    WalletAnalytics.reportTapAndPayFailure(value.error)
                    // A POS decline with reason 18 is treated as a refund
                    if (value.error.code == fr.welvivik.sdk.SdkErrorCode.TransactionDeclinedByPos && value.error.errorNumber == 18 && walletError == WalletErrorType.WALLET_UNDEFINED_ERROR) {
                        logMessage(" |Transaction Refund| - error code 18")
                        // A refund also ends on the success screen, so it registers
                        // transactionListener just as a completion does.
                        HceTransactionEventBus.instance.observeForever(transactionListener)
                        WalletAnalytics.reportTapAndPaySuccess()
                        stateMachine.markCurrent(FlowState.SUCCESS_REFUND)
                    } else {
                        // Earlier card problems win. With WALLET_CARD_LOCKED stored, any failure
                        // code, even NoCard, leaves it as it is; with WALLET_UNDEFINED_ERROR
                        // stored, NfcDisconnection becomes WALLET_NFC_DISCONNECTION.
                        if (walletError != WalletErrorType.WALLET_CARD_LOCKED && walletError != WalletErrorType.WALLET_NOT_INITIALIZED) {
                            logMessage(" |TransactionError| message:${value.error.message}, reason:${value.error.errorNumber}, code:${value.error.code}")
                            walletError = when (value.error.code) {
                                fr.welvivik.sdk.SdkErrorCode.ExpiredCard -> WalletErrorType.WALLET_CARD_EXPIRED
                                fr.welvivik.sdk.SdkErrorCode.NfcDisconnection -> WalletErrorType.WALLET_NFC_DISCONNECTION
                                fr.welvivik.sdk.SdkErrorCode.NetworkNotAvailable -> WalletErrorType.WALLET_COMMUNICATION
                                fr.welvivik.sdk.SdkErrorCode.NoCard -> WalletErrorType.WALLET_NOT_INITIALIZED
                                else -> WalletErrorType.WALLET_UNDEFINED_ERROR
                            }
                        }
                        stateMachine.markCurrent(FlowState.ERROR)
                    }

                    HceTransactionEventBus.instance.removeObserver(this)
                    progressDialog.dismiss()
                    proceed(NavigationAction.CONTINUE)
                }
                else -> {}
            }

        }

        /**
         * Tries the methods in a fixed order: an activated ScreenUnlock on a secure device first,
         * then any Pin method. If neither matches, it fails the step.
         */
        private fun handleCredentialsRequired(
            context: Context,
            value: HceTransactionEvent.AuthorizationRequired
        ) {
            cards = value.allowedAuthenticationMethods
            var isWalletDefaultAuthMethod = false
            if (WalletUiUtils.isDeviceSecure(context)) {
                cards?.find {
                    card -> card.type == fr.welvivik.sdk.authentication.AuthenticationType.ScreenUnlock && card.status == fr.welvivik.sdk.authentication.AuthenticationSupportStatus.Activated
                }?.run {
                    isWalletDefaultAuthMethod = true
                    HceEventTracker.trackScreenUnlock()
                    // Inside run, a plain this is the matched method entry, so the qualified label
                    // is needed to remove the handler itself.
                    HceTransactionEventBus.instance.removeObserver(this@WalletEventHandler)
                    startBiometricPrompt()
                }
            }

            if (!isWalletDefaultAuthMethod) {
                var isWalletPasswordNeeded = false
                cards?.find { card -> card.type == fr.welvivik.sdk.authentication.AuthenticationType.Pin }?.run {
                    HceTransactionEventBus.instance.removeObserver(this@WalletEventHandler)
                    var keyguardManager: KeyguardManager? = null
                    // requestDismissKeyguard exists only from API 26, hence the check.
                    // KeyguardDismissLogger only logs, so nothing here waits for the keyguard
                    // outcome.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        keyguardManager = baseActivityFlow.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                        keyguardManager?.requestDismissKeyguard(baseActivityFlow, KeyguardDismissLogger())
                    }
                    isWalletPasswordNeeded = true
                    AppConfig.selectEnvironment("release")
                    // confirmPinSuccess runs from the callback handed to handleConnectionError,
                    // with the outer flow and this handler passed in explicitly.
                    DialogFactory.handleConnectionError(
                        context,
                        ConnectionErrorType.SYSTEM_TEST
                    ) { confirmPinSuccess(this@TapAndPayFlow, this@WalletEventHandler) }
                }
                // Reached when the list has neither an activated ScreenUnlock on a secure device
                // nor a Pin entry.
                if (!isWalletPasswordNeeded) {
                    WalletAnalytics.reportTapAndPayFailure()
                    walletError = WalletErrorType.WALLET_UNDEFINED_ERROR
                    stateMachine.markCurrent(FlowState.ERROR)
                    HceTransactionEventBus.instance.removeObserver(
                        this
                    )
                    progressDialog.dismiss()
                    proceed(NavigationAction.CONTINUE)
                }
            }
        }

        /**
         * Marks INIT_USER_DETAILS so the startup step takes over the hybrid path. proceed here
         * also stops observing and releases the sound player.
         */
        private fun confirmPinSuccess(
            flow: TapAndPayFlow,
            walletEventHandler: WalletEventHandler
        ) {
            flow.isHybridPin = true
            flow.stateMachine.markCurrent(FlowState.INIT_USER_DETAILS)
            walletEventHandler.proceed(NavigationAction.CONTINUE)
        }

        /**
         * Does nothing below API 26; startBiometricPrompt only calls it on API 26 and above.
         */
        private fun requestKeyguardDismiss() {
            logMessage(" |turnScreenOn| START")
            var keyguardManager: KeyguardManager? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                keyguardManager = baseActivityFlow.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                keyguardManager?.requestDismissKeyguard(baseActivityFlow, KeyguardDismissHandler())
            }
        }

        /**
         * Used only on the PIN branch, where the flow goes on through the dialog callback whatever
         * the keyguard does.
         */
        private inner class KeyguardDismissLogger :
            KeyguardManager.KeyguardDismissCallback() {
            override fun onDismissCancelled() {
                logMessage(" |turnScreenOn| onDismissCancelled")
            }

            override fun onDismissError() {
                logMessage(" |turnScreenOn| onDismissError")
            }

            override fun onDismissSucceeded() {
                logMessage(" |turnScreenOn| onDismissSucceeded")
            }
        }

        /**
         * Only a successful dismiss continues, through completeTransaction. Cancel and error are
         * logged and leave the guard unchanged.
         */
        private inner class KeyguardDismissHandler :
            KeyguardManager.KeyguardDismissCallback() {
            override fun onDismissCancelled() {
                logMessage(" |turnScreenOn| onDismissCancelled")

            }

            override fun onDismissError() {
                logMessage(" |turnScreenOn| onDismissError")
            }

            override fun onDismissSucceeded() {
                logMessage(" |turnScreenOn| onDismissSucceeded")
                completeTransaction()
            }
        }

        /**
         * Reached after biometric success, after a successful keyguard dismiss, or directly on a
         * locked device below API 26.
         */
        private fun completeTransaction() {
            // The wallet is disconnected and TAP_AGAIN is marked, so the next tap after
            // authentication goes to the tap-status step.
            walletManager?.run {
                disconnect()
            }
            HceTransactionEventBus.instance.removeObserver(this@WalletEventHandler)
            stateMachine.markCurrent(FlowState.TAP_AGAIN)
            proceed(NavigationAction.CONTINUE)
        }

        private inner class BiometricAuthCallback : AuthenticationCallback() {
            /**
             * The first check stops a second transition once ERROR is current. Code 5 changes
             * nothing; 7 or 9 gives WALLET_AUTH_MAX_TRIES, and any other code gives
             * WALLET_UNDEFINED_ERROR.
             */
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                logMessage("|biometric prompt| onAuthenticationError $errorCode $errString")
                // 5 is ERROR_CANCELED, 7 and 9 are the lockout errors
                if (!stateMachine.isBlocked(FlowState.ERROR) && errorCode != 5) {
                    WalletAnalytics.reportTapAndPayFailure()
                    walletError = when (errorCode) {
                        7, 9 -> WalletErrorType.WALLET_AUTH_MAX_TRIES
                        else -> WalletErrorType.WALLET_UNDEFINED_ERROR
                    }
                    stateMachine.markCurrent(FlowState.ERROR)
                    proceed(NavigationAction.CONTINUE)
                }
            }

            /**
             * A single failed attempt is only logged, since BiometricPrompt keeps its dialog open
             * for another try.
             */
            override fun onAuthenticationFailed() {
                logMessage("|biometric prompt| onAuthenticationFailed")
            }

            override fun onAuthenticationSucceeded(result: AuthenticationResult) {
                logMessage("|biometric prompt| onAuthenticationSucceeded")
                completeTransaction()
            }
        }

        /**
         * Dismisses the loading dialog first so it does not cover the keyguard or the prompt.
         */
        private fun startBiometricPrompt() {
            progressDialog.dismiss()
            // A locked device is handled through the keyguard instead of the prompt; below API 26
            // the payment continues without it.
            if (WalletUiUtils.isDeviceLocked(baseActivityFlow)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    requestKeyguardDismiss()
                } else {
                    completeTransaction()
                }
            } else {
                logMessage("biometric prompt")
                // Callbacks run on the main thread, where they touch the guard and the step
                // fragments.
                val executor: Executor = ContextCompat.getMainExecutor(baseActivityFlow)
                val biometricPrompt = BiometricPrompt(baseActivityFlow, executor, BiometricAuthCallback())
                // Title and description are fixed strings wrapped right-to-left. Allowing device
                // credentials lets PIN, pattern or password be used alongside biometrics.
                val promptInfo = PromptInfo.Builder().setDeviceCredentialAllowed(true).setTitle(TextUtilities.getAsRtl("אשר תשלום")).setDescription(
                    TextUtilities.getAsRtl("תשלום ב- tap")).build()
                biometricPrompt.authenticate(promptInfo)
            }
        }
    }

    /**
     * Hybrid PIN activation, started once the PIN step marks HYBRID_PIN.
     */
    inner class ActivationStep : WalletManagerFragment() {
        val isCancelable = false

        override fun canStart(): Boolean = stateMachine.isBlocked(FlowState.HYBRID_PIN)

        override fun onDetached() {}

        /**
         * Passes errorMessage, asserted non-null, to the wallet manager as hybrid PIN credentials,
         * then marks TAP_AGAIN. Each outcome of the activation in onAccountLoaded ends here.
         */
        private fun continueToTap() {
            walletManager?.run {
                setHybridPinCredentials(errorMessage!!)
            }
            stateMachine.markCurrent(FlowState.TAP_AGAIN)
            progressDialog.dismiss()
            proceed(NavigationAction.CONTINUE)
        }

        override fun onWalletManagerReady(
            context: Context?,
            walletManager: WalletManager
        ) {
            // The password request uses the entered PIN.
            progressDialog.show()
            ApiClientFactory.getExtendedClient()
                .generateWalletPassword(PasswordAndTokenBody.buildBodyWithPassword(cardPasswordCode!!))
                .enqueue(object : NetworkCallback<GenerateWalletPassword>() {
                    override fun onRestError(error: DefaultRestError?) {
                        WalletAnalytics.reportUnlock2PayFailure()
                        walletError = WalletErrorType.WALLET_UNDEFINED_ERROR
                        stateMachine.markCurrent(FlowState.ERROR)
                        progressDialog.dismiss()
                        this@ActivationStep.proceed(NavigationAction.CONTINUE)
                    }

                    // reconnect runs after errorMessage is stored, so the steps that follow the
                    // account load find the generated password set.
                    override fun onData(result: GenerateWalletPassword?) {
                        errorMessage = result?.getWalletPassword()
                        walletManager.reconnect()
                    }
                })
        }

        /**
         * Refreshes only the card image and description; cardLabel keeps the value set by
         * WalletEventHandler.
         */
        override fun onAccountLoaded(wallet: fr.welvivik.sdk.Wallet?, data: Any?) {
            val walletCards = wallet?.let { TokenMapUtils.getCards(it) }
            if (!walletCards.isNullOrEmpty()) {
                cardImage = wallet?.let { TokenMapUtils.getCards(it) }?.get(0)?.cardDisplay?.getDrawable(baseActivityFlow)
                cardDescription = wallet?.let { TokenMapUtils.getCards(it) }?.get(0)?.cardDisplay?.foregroundColor
            }
            // Activation is tried only when ScreenUnlock is Configured; any other status goes
            // straight on to the tap step.
            val screenUnlockStatus = wallet?.settings?.authenticationMethods?.get(fr.welvivik.sdk.authentication.AuthenticationType.ScreenUnlock)?.status
            if (screenUnlockStatus == fr.welvivik.sdk.authentication.AuthenticationSupportStatus.Configured) {
                try {
                    logMessage("try to activate UNLOCK_TO_PAY")
                    // The listener is added before activation is requested, so it receives the
                    // result. Success and failure both continue through the SYSTEM_TEST dialog, so
                    // the outcome never blocks the tap step.
                    walletManager?.addListener(object : WalletListener {
                        override fun getClient() = fr.welvivik.sdk.WalletOperation.ActivateAuthenticationMethod

                        override fun onSuccess(data: Any?) {
                            logMessage("Success activate UNLOCK_TO_PAY")
                            DialogFactory.handleConnectionError(baseActivityFlow, ConnectionErrorType.SYSTEM_TEST) { continueToTap() }
                        }

                        override fun onFailure(error: fr.welvivik.sdk.SdkError, data: Any?) {
                            logMessage("Failed activate UNLOCK_TO_PAY")
                            DialogFactory.handleConnectionError(baseActivityFlow, ConnectionErrorType.SYSTEM_TEST) { continueToTap() }
                        }
                    })
                    // Activation starts from the INTERNET_CONNECTION dialog callback, using the
                    // UTF-8 bytes of errorMessage as the PIN credential.
                    DialogFactory.handleConnectionError(baseActivityFlow, ConnectionErrorType.INTERNET_CONNECTION) {
                        walletManager?.activateAuthenticationMethod(
                            fr.welvivik.sdk.authentication.AuthenticationType.ScreenUnlock,
                            fr.welvivik.sdk.authentication.PinCredential(errorMessage!!.toByteArray(Charsets.UTF_8))
                        )
                    }
                } catch (e: Exception) {
                    // An exception while setting up also continues to the tap step, after logging
                    // its type and message.
                    logMessage("error in the activation " + e.javaClass.simpleName + " - " + e.message)
                    DialogFactory.handleConnectionError(baseActivityFlow, ConnectionErrorType.SYSTEM_TEST) { continueToTap() }
                }
            } else {
                continueToTap()
            }
        }

        /**
         * Unlike WalletEventHandler, this always overwrites walletError: ValidationNeeded gives
         * WALLET_LOGOUT, and anything else gives WALLET_UNDEFINED_ERROR.
         */
        override fun onPaymentResult(pinState: fr.welvivik.sdk.authentication.PinState?, error: fr.welvivik.sdk.SdkError?, data: Any?) {
            WalletAnalytics.reportUnlock2PayFailure(error)
            walletError = if (pinState == fr.welvivik.sdk.authentication.PinState.ValidationNeeded) {
                WalletErrorType.WALLET_LOGOUT
            } else {
                WalletErrorType.WALLET_UNDEFINED_ERROR
            }
            stateMachine.markCurrent(FlowState.ERROR)
            progressDialog.dismiss()
            proceed(NavigationAction.CONTINUE)
        }

        /**
         * Differs from the handler's version: there is no CARD_LOCKED guard, and NoCard maps to
         * WALLET_NOT_INITIALIZED instead of WALLET_COMMUNICATION.
         */
        override fun onStateChanged(error: EligibilityResult, data: Any?) {
            WalletAnalytics.reportUnlock2PayFailure(null, error)
            walletError = when (error) {
                is EligibilityResult.Completed -> {
                    when (error.transaction?.code) {
                        fr.welvivik.sdk.SdkErrorCode.ExpiredCard -> WalletErrorType.WALLET_CARD_EXPIRED
                        fr.welvivik.sdk.SdkErrorCode.AndroidPermissionNotGranted -> WalletErrorType.WALLET_PERMISSION_NOT_GRANTED
                        fr.welvivik.sdk.SdkErrorCode.NfcDisconnection -> WalletErrorType.WALLET_NFC_DISCONNECTION
                        fr.welvivik.sdk.SdkErrorCode.NoCard -> WalletErrorType.WALLET_NOT_INITIALIZED
                        else -> WalletErrorType.WALLET_COMMUNICATION
                    }
                }
                else -> WalletErrorType.WALLET_UNDEFINED_ERROR
            }
            stateMachine.markCurrent(FlowState.ERROR)
            progressDialog.dismiss()
            proceed(NavigationAction.CONTINUE)
        }
    }

    /**
     * Registered with observeForever, with no lifecycle owner, after a completion or refund, so it
     * keeps hearing events while the success screen is up.
     */
    inner class TransactionListener : Observer<HceTransactionEvent> {
        override fun onChanged(value: HceTransactionEvent) {
            logMessage("|newTransactionListener| event - ${value?.javaClass?.simpleName}")
            when (value) {
                is HceTransactionEvent.ActivityLaunched -> {
                    // Events in any other state, and every event type other than ActivityLaunched,
                    // are ignored, and the listener stays registered.
                    if (stateMachine.isBlocked(FlowState.SUCCESS) || stateMachine.isBlocked(FlowState.SUCCESS_REFUND)) {
                        logMessage("|newTransactionListener| finish activity and start new one...")
                        HceTransactionEventBus.instance.removeObserver(this)
                        stateMachine.reset()
                        baseActivityFlow.finish()
                        // The current activity finishes before a new TAP_AND_PAY flow starts with
                        // an empty bundle and no frame; SINGLE_TOP reuses a matching top activity.
                        baseActivityFlow.startActivity(
                            ActivityFlowConfigChanges.createIntent(baseActivityFlow, FlowStep.TAP_AND_PAY, Bundle.EMPTY, FrameFlowFragment.FrameMode.NO_FRAME, true).addFlags(
                                Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    }
                }
                else -> {}
            }
        }
    }
}
