/*
 * Hosts the loan flow's navigation screens in one activity and turns events from a shared view
 * model into header updates, dialogs and an activity result. onCreate sets up analytics, the
 * layout, the header buttons and a destination listener. On first creation it resets the view
 * model, copies intent extras into it, and then collects its event flow while resumed. Exit
 * events, blocking errors and the inactivity timeout end in a dialog or in finishWithReason, which
 * set an ExitReason ordinal as the result and finish. The current destination label is kept only
 * to choose which abandonment analytics event is sent.
 */
package com.dranorex.bitloanssdk.ui.view.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.ArrayMap
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import app.dialog.ActionDialog
import app.dialog.DialogButton
import app.dialog.DialogFactory
import app.flow.model.ExitReason
import app.flow.model.FlowEvent
import app.loan.viewmodel.SharedViewModel
import app.resources.AppResources
import app.resources.Attrs
import app.resources.ResourceIds
import app.resources.StringIds
import app.ui.binding.FragmentHostBinding
import com.dranorex.amloginuisdk.staticData.StaticCache
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import com.dranorex.bitloanssdk.ui.view.fragments.MessageDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sdk.loans.core.utils.NumberUtils
import legal.pdf.AnalyticsTracker
import legal.pdf.getFlowFragments
import legal.pdf.getIntroFragments
import legal.pdf.createBitDialog

class LoanContainerActivity : AppCompatActivity() {

    /**
     * Activity-scoped, so it outlives configuration changes; this is why onCreate resets it only
     * when there is no saved state.
     */
    private val viewModel: SharedViewModel by viewModels()
    private lateinit var binding: FragmentHostBinding
    /**
     * The three dialog fields are assigned only in their show methods, and their button callbacks
     * read the field, so each callback dismisses the dialog most recently shown for that kind.
     */
    private lateinit var exitDialog: MessageDialogFragment
    private lateinit var businessBlockDialog: MessageDialogFragment
    private lateinit var generalFailureDialog: MessageDialogFragment

    /**
     * Stays null until the first StartInactivityTimer event, so user interaction before that event
     * never starts a countdown.
     */
    private var inactivityTimeoutCountDown: CountDownTimer? = null
    /**
     * Set only after the timeout dialog is shown; its button listeners rely on it being assigned
     * by the time they are tapped.
     */
    private lateinit var inactivityDialog: ActionDialog
    /**
     * Empty until the first navigation change; finishWithReason skips abandonment analytics while
     * it is empty.
     */
    private var currentDestinationLabel: String = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the caller passes no extra, reporting is enabled.
        val reportEnabled = intent.getBooleanExtra(
            "reportEnabled",
            true
        )
        AnalyticsTracker.init(
            applicationContext,
            reportEnabled
        )

        binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        // Let the content extend into the display cutout area
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = this.window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }
        // With adjust-resize the window shrinks when the soft keyboard opens, so focused fields
        // stay above it.
        @Suppress("DEPRECATION")
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding.header.backButton.setOnClickListener(::onBackClick)

        // The cast fails if the container id does not resolve to a NavHostFragment, so the layout
        // must hold one under this id.
        val navHostFragment = supportFragmentManager.findFragmentById(ResourceIds.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        // NavController also delivers the current destination as soon as a listener is added, so
        // the label is set even before the first navigation.
        navController.addOnDestinationChangedListener { _, destination, arguments ->
            onDestinationChanged(navController, destination, arguments)
        }

        binding.header.closeButton.setOnClickListener(::onCancelClick)

        // Reset shared state on first creation, before the intent extras are copied in, so values
        // from an earlier flow in the same view model are dropped and these assignments are not wiped.
        if (savedInstanceState == null) {
            viewModel.reset()
        }

        // A missing flow id is stored as an empty string rather than null.
        viewModel.setRequestUuid(intent.getStringExtra("flowUUID") ?: "")
        viewModel.setTermsAccepted(intent.getBooleanExtra("isDevMode", false))
        viewModel.setInsuranceSelected(intent.getBooleanExtra("useTestingInitiation", false))

        // Events are collected only while the activity is resumed, so dialogs are not shown
        // from a destroyed activity or after its state is saved.
        lifecycleScope.launchWhenResumed {
            // Events are handled one at a time in the order the view model emits them.
            viewModel.actionsFlow.collect { action ->
                when (action) {
                    is FlowEvent.Exit -> {
                        // The event decides whether the user confirms the exit first or the
                        // activity finishes immediately.
                        if (action.showExitPopup) {
                            showExitDialog(action.exitReason)
                        } else {
                            finishWithReason(action.exitReason)
                        }
                    }

                    is FlowEvent.ToolbarVisibilitySetting -> {
                        renderToolbar(action)
                    }

                    is FlowEvent.StartInactivityTimer -> {
                        resetInactivityTimer()
                    }
                    is FlowEvent.BusinessBlock -> showBusinessBlockDialog()
                    is FlowEvent.GeneralFailure -> showGeneralFailureDialog()

                    is FlowEvent.ChannaUnreachable -> {
                        // The step is recorded and the screen tracked before the dialog appears;
                        // with the close button hidden, the positive button is the only way out.
                        viewModel.recordStep(24)
                        AnalyticsTracker.trackScreen("loan_error_after_hana_communication",this@LoanContainerActivity)


                        // This dialog finishes directly with its own result code instead of
                        // calling finishWithReason, so the inactivity timer is not cancelled here
                        // but in onDestroy.
                        val d = createBitDialog(
                            context = this@LoanContainerActivity,
                            iconRes = AppResources.iconInfo,
                            title = action.title,
                            message = action.text,
                            positiveText = StaticTextLookup.getText(32),
                            positiveAction = { dialog ->
                                dialog.dismiss()
                                setResult(ExitReason.RESULT_CHANA_UNREACHABLE.ordinal)
                                finish()
                            },
                            closeBtnVisible = false
                        )

                        d.show()
                    }
                    is FlowEvent.ChannaBlock -> {
                        // Unlike the unreachable case, the title comes from the static text lookup
                        // rather than from the event, and the result code is the rejection reason.
                        viewModel.recordStep(22)
                        AnalyticsTracker.trackScreen("loan_error_after_hana_refused_bad_report", this@LoanContainerActivity)

                        val d = createBitDialog(
                            context = this@LoanContainerActivity,
                            iconRes = AppResources.iconInfo,
                            title = StaticTextLookup.getText(219),
                            message = action.text,
                            positiveText = StaticTextLookup.getText(32),
                            positiveAction = { dialog ->
                                dialog.dismiss()
                                setResult(ExitReason.RESULT_CHANA_REJECTION.ordinal)
                                finish()
                            },
                            closeBtnVisible = false
                        )

                        d.show()
                    }
                    else -> Unit
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderToolbar(action: FlowEvent.ToolbarVisibilitySetting) {
        // The three visibility flags are applied on every event, whatever the header values are.
        binding.header.rootView.isVisible = action.showToolbar
        binding.header.backButton.isVisible = action.showBackBtn
        binding.header.closeButton.isVisible = action.showCloseBtn

        // The value is written only while the text is blank and the amount is positive, so it is
        // set once per flow. For example, 5000 is shown, a later 7000 leaves 5000 in place, a 0
        // clears the text, and a following 7000 is then shown and animated.
        viewModel.getLoanId()?.let {
            val amount = it.toInt()
            binding.header.firstParam.apply {
                if (text.isBlank() && amount > 0) {
                    // The amount is formatted with thousands separators as a Double and then
                    // passed through getShakelNumber for display.
                    text = NumberUtils.getShakelNumber(this@LoanContainerActivity, NumberUtils.thousandsFormatter(amount.toDouble()))
                    // The spoken description is the resource prefix followed by the displayed
                    // text, so screen readers read the formatted amount.
                    contentDescription = context.getString(StringIds.firstParamDescription) + text
                    visibility = View.VISIBLE
                    binding.header.firstParam.startAnimation(
                        AnimationUtils.loadAnimation(
                            applicationContext, Attrs.attrSecond))
                } else if (amount <= 0) {
                    binding.header.firstParam.text = ""
                }
            }
        }

        // Filled and animated only while blank. A null purpose hides and clears the field, so the
        // next non-null value is shown and animated again.
        viewModel.getPurposeDescription()?.let {
            binding.header.apply {
                if (secondParam.text.isBlank()) {
                    secondContainer.isVisible = true
                    secondParam.isVisible = true
                    secondParam.text = it
                    secondParam.contentDescription = secondParam.context.getString(StringIds.secondParamDescription) + secondParam.text
                    binding.header.secondParam.startAnimation(
                        AnimationUtils.loadAnimation(
                            applicationContext, Attrs.attrSecond))
                }
            }
        }
            ?: run {
                binding.header.secondContainer.isVisible = false
                binding.header.secondParam.text = ""
                binding.header.secondParam.isVisible = false
            }

        // The text is the value, a space and the suffix string, for example 3 becomes "3 " plus
        // the suffix. Like the second field, it is cleared and hidden when the value is null.
        viewModel.getLoanNumber()?.let {
            binding.header.apply {
                if (thirdParam.text.isBlank()) {
                    thirdContainer.isVisible = true
                    thirdParam.text = "$it ${getString(StringIds.thirdParamSuffix)}"
                    thirdParam.isVisible = true
                    thirdParam.contentDescription = thirdParam.context.getString(StringIds.thirdParamDescription) + thirdParam.text
                    binding.header.thirdParam.startAnimation(
                        AnimationUtils.loadAnimation(
                            applicationContext, Attrs.attrSecond))
                }
            }
        }
            ?: run {
                binding.header.thirdContainer.isVisible = false
                binding.header.thirdParam.text = ""
                binding.header.thirdParam.isVisible = false
            }
    }



    /**
     * The framework calls this for touch, key and trackball input; each interaction restarts the
     * full countdown once a timer exists.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        if(inactivityTimeoutCountDown != null)
        {
            resetInactivityTimer()
        }
    }

    /**
     * Cancelling first stops the old countdown from still firing after it is replaced by a new
     * one.
     */
    private fun resetInactivityTimer() {
        cancelInactivityTimer()
        startInactivityTimer();
    }

    private fun cancelInactivityTimer(){
        inactivityTimeoutCountDown?.cancel()
    }

    /**
     * Cancelling here keeps onFinish from showing the timeout dialog after the activity is gone.
     */
    override fun onDestroy() {
        cancelInactivityTimer()
        super.onDestroy()
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?) {

        // A destination without a label is stored as empty, which turns off abandonment tracking
        // for that screen.
        currentDestinationLabel = destination.label?.toString() ?: ""
    }

    /**
     * Goes through the view model rather than finishing directly, so the Exit handler decides
     * between the confirmation dialog and an immediate finish.
     */
    private fun onCancelClick(v: View) {
        viewModel.fireAction(
            FlowEvent.Exit(
                exitReason = ExitReason.RESULT_FLOW_CANCELED_BY_USER
            )
        )
    }

    private fun showExitDialog(exitReason: ExitReason) {

        viewModel.recordStep(201)
        // The dialog cannot be cancelled and has no X button. The positive button exits with the
        // reason that was passed in, while the negative button only dismisses, and the flow and
        // any running timer continue.
        exitDialog = MessageDialogFragment.newInstance(
            title = StaticTextLookup.getText(143),
            subtitle = "",
            drawableId = AppResources.iconError,
            positiveBtnText = StaticTextLookup.getText(146),
            positiveBtnCallback = @JvmSerializableLambda {
                exitDialog.dismiss()
                finishWithReason(exitReason)
            },
            negativeBtnText = StaticTextLookup.getText(145),
            negativeBtnCallback = @JvmSerializableLambda {
                exitDialog.dismiss()
            },
            showX = false
        )
        exitDialog.isCancelable = false
        exitDialog.show(supportFragmentManager, "")
    }

    private fun showBusinessBlockDialog(){

        // Only a positive button is offered, so once this dialog appears the flow always ends with
        // the business-block result.
        AnalyticsTracker.trackScreen("loan_error_business_block",this@LoanContainerActivity)
        viewModel.recordStep(202)

        businessBlockDialog = MessageDialogFragment.newInstance(
            title = StaticTextLookup.getText(147),
            subtitle = StaticTextLookup.getText(148),
            drawableId = AppResources.iconWarning,
            positiveBtnText = StaticTextLookup.getText(32),
            positiveBtnCallback = @JvmSerializableLambda {
                businessBlockDialog.dismiss()
                setResult(ExitReason.RESULT_BUSINESS_BLOCK.ordinal)
                finish()
            },
            negativeBtnText = null,
            negativeBtnCallback = null,
            showX = false
        )
        businessBlockDialog.isCancelable = false
        businessBlockDialog.show(supportFragmentManager, "")
    }

    private fun showGeneralFailureDialog(){

        // Same pattern as the business block, with its own texts and icon and the
        // technical-failure result.
        AnalyticsTracker.trackScreen("loan_error_general_technical",this@LoanContainerActivity)
        viewModel.recordStep(203)

        generalFailureDialog = MessageDialogFragment.newInstance(
            title = StaticTextLookup.getText(149),
            subtitle = StaticTextLookup.getText(150),
            drawableId = AppResources.iconError,
            positiveBtnText = StaticTextLookup.getText(32),
            positiveBtnCallback = @JvmSerializableLambda {
                generalFailureDialog.dismiss()
                setResult(ExitReason.RESULT_TECHNICAL_FAILURE.ordinal)
                finish()
            },
            negativeBtnText = null,
            negativeBtnCallback = null,
            showX = false
        )
        generalFailureDialog.isCancelable = false
        generalFailureDialog.show(supportFragmentManager, "")
    }

    private fun finishWithReason(exitReason: ExitReason) {

        // Sent only for a user cancel on a known screen. A label in the intro list sends the
        // before event and a label in the flow list sends the after event; a label in neither list
        // sends nothing. The empty ArrayMap carries no parameters.
        if(exitReason == ExitReason.RESULT_FLOW_CANCELED_BY_USER && currentDestinationLabel.isNotEmpty()){
          if(getIntroFragments().contains(currentDestinationLabel)){
              AnalyticsTracker.trackCustomEvent(Pair("abandonment_loan_before_hana", ArrayMap()),
                  AnalyticsTracker.AnalyticsProvider.FirebaseProvider)
          } else if(getFlowFragments().contains(currentDestinationLabel)){
              AnalyticsTracker.trackCustomEvent(Pair("abandonment_loan_after_hana", ArrayMap()),
                  AnalyticsTracker.AnalyticsProvider.FirebaseProvider)
          }
        }

        // Stopped before finishing so the timeout dialog cannot appear while the activity closes.
        cancelInactivityTimer()
        // The result code is the enum ordinal, so the declaration order of ExitReason defines the
        // codes the caller receives.
        setResult(exitReason.ordinal)
        finish()
    }

    private fun startInactivityTimer() {
        // 300 seconds times 1000 gives 300000 ms. The one-second ticks do nothing, and only expiry
        // matters.
        inactivityTimeoutCountDown = object : CountDownTimer(INACTIVITY_MAX_SECONDS * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {

                // Launched in lifecycleScope, so the dialog is not built if the activity has
                // already been destroyed.
                lifecycleScope.launch(Dispatchers.Main) {

                    // Both buttons act the same way: they dismiss, set the inactivity-timeout
                    // result and finish.
                    val dialog = DialogFactory.createDialog(
                        context = this@LoanContainerActivity,
                        title = StaticTextLookup.getText(160),
                        message = StaticTextLookup.getText(161),
                        showBrandIcon = false,
                        onDismissAction = null,
                        firstButton = DialogButton(
                            text = StaticTextLookup.getText(32),
                            listener = { dialog, _ ->
                                inactivityDialog.dismiss()
                                setResult(ExitReason.RESULT_FLOW_INACTIVITY_TIMEOUT.ordinal)
                                finish()
                            }
                        ),
                        secondButton = DialogButton(
                            text = StaticCache.getItemText(36),
                            listener = { dialog, _ ->
                                inactivityDialog.dismiss()
                                setResult(ExitReason.RESULT_FLOW_INACTIVITY_TIMEOUT.ordinal)
                                finish()
                            }
                        ),
                        showDial = false,
                        phoneNumber = "",
                        footer = null,
                        theme = 0
                    )

                    // Not cancelable, so back or an outside tap cannot dismiss it without choosing
                    // a button.
                    dialog.setCancelable(false)
                    dialog.show()

                    inactivityDialog = dialog
                }

            }
        }
        inactivityTimeoutCountDown?.start()
    }

    companion object {
        /**
         * 300 seconds, which is five minutes without user interaction.
         */
        private const val INACTIVITY_MAX_SECONDS = 300
    }
}
