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
import legal.pdf.AmountFormatter
import legal.pdf.AnalyticsTracker
import legal.pdf.LoanFragmentLists
import legal.pdf.createBitDialog

class LoanContainerActivity : AppCompatActivity() {

    private val viewModel: SharedViewModel by viewModels()
    private lateinit var binding: FragmentHostBinding
    private lateinit var exitDialog: MessageDialogFragment
    private lateinit var businessBlockDialog: MessageDialogFragment
    private lateinit var generalFailureDialog: MessageDialogFragment

    private var inactivityTimeoutCountDown: CountDownTimer? = null
    private lateinit var inactivityDialog: ActionDialog
    private var currentDestinationLabel: String = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reporting defaults to enabled when the caller does not pass the extra; the tracker is
        // set up before any screen or event below is tracked.
        val reportEnabled = intent.getBooleanExtra(
            "reportEnabled",
            true
        )
        AnalyticsTracker.init(
            applicationContext,
            reportEnabled
        )

        binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Let the content extend into the display cutout area
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = this.window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }
        @Suppress("DEPRECATION")
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding.header.backButton.setOnClickListener(::onBackClick)

        val idk = supportFragmentManager.findFragmentById(ResourceIds.nav_host_fragment) as NavHostFragment
        val navController = idk.navController
        navController.addOnDestinationChangedListener { _, destination, arguments ->
            onDestinationChanged(navController, destination, arguments)
        }

        binding.header.closeButton.setOnClickListener(::onCancelClick)

        // Reset shared state before the intent extras are copied in, so values from an earlier
        // flow in the same view model are dropped and these assignments are not wiped.
        viewModel.reset()

        // A missing flow UUID becomes an empty string rather than null.
        viewModel.requestUuid = intent.getStringExtra("flowUUID") ?: ""
        viewModel.useTestMode = intent.getBooleanExtra("isDevMode", false)
        viewModel.useTestingFlow = intent.getBooleanExtra("useTestingInitiation", false)

        // Events are collected only while the activity is at least created, so dialogs are not
        // shown from a destroyed activity.
        lifecycleScope.launchWhenCreated {
            viewModel.actionsFlow.collect { action ->
                when (action) {
                    is FlowEvent.ExitEvent -> {
                        // With showExitPopup the user confirms first and the exit reason is
                        // carried into the dialog's positive action; otherwise the flow finishes
                        // at once.
                        if ((action as FlowEvent.ExitEvent).showExitPopup) {
                            showExitDialog((action as FlowEvent.ExitEvent).exitReason)
                        } else {
                            finishWithReason((action as FlowEvent.ExitEvent).exitReason)
                        }
                    }

                    is FlowEvent.ToolbarVisibility -> {
                        renderToolbar(action)
                    }

                    is FlowEvent.StartInactivityTimer -> {
                        startInactivityTimer()
                    }
                    is FlowEvent.BusinessBlock -> showBusinessBlockDialog()
                    is FlowEvent.GeneralFailure -> showGeneralFailureDialog()

                    is FlowEvent.UnreachableEvent -> {
                        viewModel.recordStep(24)
                        AnalyticsTracker.trackScreen("loan_error_after_hana_communication",this@LoanContainerActivity)


                        // Non-cancelable, so the only way out is OK, which returns the unreachable
                        // result code.
                        val d = createBitDialog(
                            context = this@LoanContainerActivity,
                            icon = AppResources.iconInfo,
                            title = (action as FlowEvent.UnreachableEvent).title,
                            subtitle = (action as FlowEvent.UnreachableEvent).text,
                            okText = StaticTextLookup.getText(32),
                            onOkClick = { dialog ->
                                dialog.dismiss()
                                setResult(ExitReason.RESULT_CHANA_UNREACHABLE.ordinal)
                                finish()
                            },
                            isCancelable = false
                        )

                        d.show()
                    }
                    is FlowEvent.BlockEvent -> {
                        viewModel.recordStep(22)
                        AnalyticsTracker.trackScreen("loan_error_after_hana_refused_bad_report", this@LoanContainerActivity)

                        // Same as the unreachable dialog, but it returns the rejection result
                        // code.
                        val d = createBitDialog(
                            context = this@LoanContainerActivity,
                            icon = AppResources.iconInfo,
                            title = StaticTextLookup.getText(219),
                            subtitle = (action as FlowEvent.BlockEvent).text,
                            okText = StaticTextLookup.getText(32),
                            onOkClick = { dialog ->
                                dialog.dismiss()
                                setResult(ExitReason.RESULT_CHANA_REJECTION.ordinal)
                                finish()
                            },
                            isCancelable = false
                        )

                        d.show()
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderToolbar(action: FlowEvent.ToolbarVisibility) {
        binding.header.root.isVisible = action.showToolbar
        binding.header.backButton.isVisible = action.showBackBtn
        binding.header.closeButton.isVisible = action.showCloseBtn

        // loanId is converted with toInt(); a non-numeric value throws here. The amount is filled
        // in only while the field is blank, so repeated toolbar events do not re-animate it, and a
        // non-positive amount clears it.
        viewModel.loanId?.let {
            val amount = it.toInt()
            binding.header.firstParam.apply {
                if (text.isBlank() && amount > 0) {
                    text = AmountFormatter.formatAmount(context = this@LoanContainerActivity, AmountFormatter.toAmount(amount.toDouble()))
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

        viewModel.purposeDescription?.let {
            binding.header.apply {
                // As with the amount, text is set and animated only the first time; a null purpose
                // hides and clears the row so it can be filled again later.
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

        viewModel.loanNumber?.let {
            binding.header.apply {
                // Filled once while blank; a null loan number hides and clears the row.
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



    override fun onUserInteraction() {
        super.onUserInteraction()
        // Interaction only restarts the countdown once a StartInactivityTimer event has created a
        // timer; before that, touches do nothing here.
        if(inactivityTimeoutCountDown != null)
        {
            resetInactivityTimer()
        }
    }

    private fun resetInactivityTimer() {
        // Cancel before restarting so that only one countdown is ever live; startInactivityTimer
        // overwrites the reference without stopping the old timer.
        cancelInactivityTimer()
        startInactivityTimer();
    }

    private fun cancelInactivityTimer(){
        inactivityTimeoutCountDown?.cancel()
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?) {

        // Kept for the abandonment analytics in finishWithReason; a destination with no label is
        // stored as an empty string, which skips them.
        currentDestinationLabel = destination.label?.toString() ?: ""
    }

    /**
     * Cancel goes through the view model as an ExitEvent, so it reaches the same collector and
     * dialog handling as exits raised elsewhere in the flow.
     */
    private fun onCancelClick(v: View) {
        viewModel.fireAction(
            FlowEvent.ExitEvent(
                exitReason = ExitReason.RESULT_FLOW_CANCELED_BY_USER
            )
        )
    }

    private fun showExitDialog(exitReason: ExitReason) {

        viewModel.recordStep(201)
        // A new fragment is created on each exit event; the lateinit field lets the button
        // callbacks dismiss the instance that is currently shown.
        exitDialog = MessageDialogFragment.newInstance(
            title = StaticTextLookup.getText(143),
            explanation = "",
            icon = AppResources.iconError,
            positiveButton = StaticTextLookup.getText(146),
            onPositiveGoto = {
                exitDialog.dismiss()
                finishWithReason(exitReason)
            },
            negativeButton = StaticTextLookup.getText(145),
            onNegativeGoto = {
                exitDialog.dismiss()
            },
            false
        )
        // Not cancelable, so the user must pick stay or leave; only the positive button finishes
        // with the given reason.
        exitDialog.isCancelable = false
        exitDialog.show(supportFragmentManager, "")
    }

    private fun showBusinessBlockDialog(){

        AnalyticsTracker.trackScreen("loan_error_business_block",this@LoanContainerActivity)
        viewModel.recordStep(202)

        businessBlockDialog = MessageDialogFragment.newInstance(
            title = StaticTextLookup.getText(147),
            explanation = StaticTextLookup.getText(148),
            icon = AppResources.iconWarning,
            positiveButton = StaticTextLookup.getText(32),
            onPositiveGoto = {
                businessBlockDialog.dismiss()
                setResult(ExitReason.RESULT_BUSINESS_BLOCK.ordinal)
                finish()
            },
            negativeButton = null,
            onNegativeGoto = null,
            false
        )
        businessBlockDialog.isCancelable = false
        businessBlockDialog.show(supportFragmentManager, "")
    }

    private fun showGeneralFailureDialog(){

        AnalyticsTracker.trackScreen("loan_error_general_technical",this@LoanContainerActivity)
        viewModel.recordStep(203)

        generalFailureDialog = MessageDialogFragment.newInstance(
            title = StaticTextLookup.getText(149),
            explanation = StaticTextLookup.getText(150),
            icon = AppResources.iconError,
            positiveButton = StaticTextLookup.getText(32),
            onPositiveGoto = {
                generalFailureDialog.dismiss()
                setResult(ExitReason.RESULT_TECHNICAL_FAILURE.ordinal)
                finish()
            },
            negativeButton = null,
            onNegativeGoto = null,
            false
        )
        generalFailureDialog.isCancelable = false
        generalFailureDialog.show(supportFragmentManager, "")
    }

    private fun finishWithReason(exitReason: ExitReason) {

        // Abandonment analytics are sent only for a user cancel with a known destination label;
        // the label decides whether the event counts as before or after the handoff, and labels in
        // neither list send nothing.
        if(exitReason == ExitReason.RESULT_FLOW_CANCELED_BY_USER && currentDestinationLabel.isNotEmpty()){
          if(LoanFragmentLists.introFragments.contains(currentDestinationLabel)){
              AnalyticsTracker.trackCustomEvent(Pair("abandonment_loan_before_hana", ArrayMap()),
                  AnalyticsTracker.AnalyticsProvider.FirebaseProvider)
          } else if(LoanFragmentLists.flowFragments.contains(currentDestinationLabel)){
              AnalyticsTracker.trackCustomEvent(Pair("abandonment_loan_after_hana", ArrayMap()),
                  AnalyticsTracker.AnalyticsProvider.FirebaseProvider)
          }
        }

        // Stop the countdown so the inactivity dialog cannot appear while the activity is
        // finishing.
        cancelInactivityTimer()
        // The result code is the ExitReason ordinal, so the caller decodes it by enum position;
        // reordering ExitReason changes every code returned.
        setResult(exitReason.ordinal)
        finish()
    }

    private fun startInactivityTimer() {
        // The timer runs 300 * 1000L = 300000 ms (five minutes), ticking once a second; onTick
        // does nothing, only onFinish matters. Each call replaces the field, so the previous timer
        // must be cancelled first or it keeps running and can show a second dialog.
        inactivityTimeoutCountDown = object : CountDownTimer(INACTIVITY_MAX_SECONDS * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {

                // The dialog is built on the main dispatcher and tied to the activity lifecycle,
                // so it is not shown once the activity is destroyed.
                lifecycleScope.launch(Dispatchers.Main) {

                    val dialog = DialogFactory.createDialog(
                        context = this@LoanContainerActivity,
                        heading = StaticTextLookup.getText(160),
                        bdtext = StaticTextLookup.getText(161),
                        isUseHtml = true,
                        onPositiveClick = {
                            inactivityDialog.dismiss()
                            setResult(ExitReason.RESULT_FLOW_INACTIVITY_TIMEOUT.ordinal)
                            finish()
                        },
                        onNegativeClick = null,
                        neutralButton = DialogButton(
                            text = StaticTextLookup.getText(32),
                            onClick = { dialog, _ ->
                                inactivityDialog.dismiss()
                                setResult(ExitReason.RESULT_FLOW_INACTIVITY_TIMEOUT.ordinal)
                                finish()
                            }
                        ),
                        isCancelable = false,
                        loadingText = "",
                        positiveText = StaticCache.getItemText(36),
                        loadingDelay = 0
                    )

                    dialog.setCancelable(false)
                    dialog.show()

                    // The field is assigned only after show(), and both button handlers dismiss
                    // through it; they run on a later click, when it is already set.
                    inactivityDialog = dialog
                }

            }
        }
        inactivityTimeoutCountDown?.start()
    }

    companion object {
        private const val INACTIVITY_MAX_SECONDS = 300
    }
}
