/*
 * Lets the user pick a loan repayment period and shows the monthly payment and interest rate
 * calculated for it. The period comes from one of three preset tabs or from a typed value on a
 * fourth "other" tab. Click and editor events pass through tracking wrappers into handlers that
 * update the tabs, check a typed value against minPeriod..maxPeriod and ask LoanCheckViewModel to
 * check the loan. Four flow collectors started in onViewCreated feed back the result, the period
 * bounds and the approval outcome that picks the navigation target. selectedPeriod is the shared
 * state: tabs, focus loss and continue all write it, and continue reads it to decide between
 * saving a preset period and validating the typed one.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bit.bitui.component.BnhpEditText
import com.bit.bitui.component.MessageDialog
import com.dynatrace.android.callback.Callback
import com.ralraro.response.loan.CheckLoanResponse
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import com.shared.ui.extensions.hide
import com.shared.ui.extensions.show
import app.analytics.ErrorScroller
import app.analytics.formatTemplate
import lib.loans.sdk.Announcements
import app.resources.Colors
import app.ui.binding.EditFormBinding
import app.flow.model.FlowEvent
import app.flow.model.FlowResult
import app.loan.viewmodel.LoanCheckViewModel
import app.loan.viewmodel.SharedViewModel
import sdk.loans.core.utils.NumberUtils
import legal.pdf.AnalyticsTracker
import shared.ui.kit.utils.KeyboardUtils
import androidx.core.view.ViewCompat

class LoanRequestPeriodCalculationFragment : Fragment() {
    /**
     * calculatorViewModel belongs to this fragment alone, while loanViewModel is shared with the
     * activity and carries toolbar, timer and flow events out of this screen.
     */
    private val calculatorViewModel by viewModels<LoanCheckViewModel>()
    private val loanViewModel by activityViewModels<SharedViewModel>()

    private lateinit var binding: EditFormBinding
    /**
     * The confirm button swaps between these two listeners in setResultMode: continueClickListener
     * while the input lacks focus, calculateResultClickListener while it has focus.
     */
    private lateinit var continueClickListener: View.OnClickListener
    private lateinit var calculateResultClickListener: View.OnClickListener
    private lateinit var bitLoadingDialog: MessageDialog

    /**
     * Both bounds stay 0 until their flows emit; with 0..0 only "0" counts as in range, and
     * updateResultDescription shows nothing.
     */
    private var minPeriod = 0
    private var maxPeriod = 0
    /**
     * Timestamps that the two collectors measure from so each loader stays visible for at least
     * one second.
     */
    private var viewCreatedAt = 0L
    private var periodSelectedAt = 0L
    private val messageAnnouncer = ErrorScroller()
    /**
     * Holds "12", "24" or "36" for a preset tab, "other" for the free-entry tab, or the typed text
     * once the input loses focus.
     */
    private var selectedPeriod = "12"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackScreen("loan_monthly_payment", requireActivity())

        ViewCompat.setAccessibilityHeading(binding.nameText, true)

        // Clears any previously saved period so a new choice starts from nothing.
        calculatorViewModel.savePeriod(null)
        loanViewModel.fireAction(FlowEvent.ToolbarVisibilitySetting(true))
        messageAnnouncer.animate(binding.detailText)
        // Created once per view and only shown or dismissed later by LoadingDialogFlowCollector.
        bitLoadingDialog = MessageDialog.Builder().create(context, "", "", null)

        // setupTexts must run first because it creates continueClickListener, which setupListeners
        // attaches; the lateinit field would throw otherwise.
        setupTexts()
        setupListeners()
        binding.valueText.setLoading(true)
        // The field outlives the view, so a recreated view restores either the highlighted preset
        // tab or the free-entry layout with the last typed value.
        when (selectedPeriod) {
            "12", "24", "36" -> {
                selectPeriodTab(selectedPeriod)
                loanViewModel.startTimer(50)
            }
            else -> {
                resetResultViews()
                binding.inputField.setText(selectedPeriod)
                loanViewModel.startTimer(60)
            }
        }
        // Starts the first calculation, whose result reaches the views through
        // ResultFlowCollector.
        requestCalculation(selectedPeriod.toInt())

        // Recorded after the request, so ResultFlowCollector measures its minimum loader time from
        // this point.
        viewCreatedAt = System.currentTimeMillis()

        // Each flow is collected in its own coroutine bound to the view lifecycle, so the four
        // streams update the screen independently.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            calculatorViewModel.checkLoanStateFlow.collect(ResultFlowCollector())
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            calculatorViewModel.approvalStateFlow.collect(LoadingDialogFlowCollector())
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            calculatorViewModel.allowanceCodeStateFlow.collect(MinPeriodCollector())
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            calculatorViewModel.tenureStateFlow.collect(MaxPeriodCollector())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own layoutInflater rather than the passed one and does not
        // attach the result to container.
        binding = EditFormBinding.inflate(layoutInflater)
        return binding.root
    }

    private fun setupTexts() {
        binding.nameText.text = StaticTextLookup.getText(86)
        binding.subtitleText.text = StaticTextLookup.getText(75)
        binding.noteText.text = StaticTextLookup.getText(76)
        binding.submitText.text = StaticTextLookup.getText(77)
        binding.cancelText.text = StaticTextLookup.getText(78)
        binding.inputField.apply {
            hint = "0"
            setHintTextColor(ContextCompat.getColor(requireContext(), Colors.hintColor))
        }
        binding.headerPanel.sectionOne.apply {
            rightText.text = StaticTextLookup.getText(79)
            leftText.text = "-"
        }
        binding.headerPanel.sectionTwo.apply {
            rightText.text = StaticTextLookup.getText(80)
            leftText.text = "-"
        }
        binding.headerPanel.noteText.text = StaticTextLookup.getText(81)
        binding.titleText.text = StaticTextLookup.getText(87)
        binding.confirmButton.text = StaticTextLookup.getText(8)

        // Both listeners route through tracking wrappers, so button clicks are bracketed by the
        // Callback enter and exit hooks.
        continueClickListener = View.OnClickListener { view -> trackContinueClick(view) }
        calculateResultClickListener = View.OnClickListener { view -> trackEditDone(view) }
    }

    private fun setupListeners() {
        binding.subtitleText.setOnClickListener { view -> trackPeriod12Click(view) }
        binding.noteText.setOnClickListener { view -> trackPeriod24Click(view) }
        binding.submitText.setOnClickListener { view -> trackPeriod36Click(view) }
        binding.cancelText.setOnClickListener { view -> trackOtherPeriodClick(view) }
        binding.imageView.setOnClickListener { view -> trackClearTextClick(view) }
        binding.inputField.apply {
            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // The clear icon is shown only while the input holds non-blank text.
                override fun afterTextChanged(editable: Editable?) {
                    editable?.apply {
                        if (isBlank()) binding.imageView.hide() else binding.imageView.show()
                    }
                }
            })
            // onEditorAction always returns false, so the editor's default handling still runs
            // after the custom one.
            setOnEditorActionListener { view, actionId, event ->
                onEditorAction(this, view, actionId, event)
            }
            setOnFocusChangeListener { view, hasFocus -> onFocusChange(view, hasFocus) }
            // Pressing back with the keyboard open submits the value, just as the done action
            // does.
            setKeyboardBackListener { onKeyboardBack(this) }
        }
        binding.confirmButton.setOnClickListener(continueClickListener)
    }

    /**
     * At most one of the four tabs is activated; any other string deactivates them all but is
     * still stored as selectedPeriod.
     */
    private fun selectPeriodTab(period: String) {
        binding.subtitleText.isActivated = period == "12"
        binding.noteText.isActivated = period == "24"
        binding.submitText.isActivated = period == "36"
        binding.cancelText.isActivated = period == "other"
        selectedPeriod = period
    }

    /**
     * The result arrives later through checkLoanStateFlow; if the loan was already checked, the
     * agreed flag is reset so the new period starts unagreed.
     */
    private fun requestCalculation(period: Int) {
        calculatorViewModel.checkLoan(period.toString())
        if (calculatorViewModel.isLoanChecked()) {
            calculatorViewModel.setAgreed(false)
        }
    }

    /**
     * Saves the chosen period and loads income data, whose outcome arrives through
     * approvalStateFlow; periodSelectedAt times the loading dialog.
     */
    private fun selectPeriod(period: String) {
        calculatorViewModel.savePeriod(period)
        calculatorViewModel.loadSocialSecurityIncome()
        periodSelectedAt = System.currentTimeMillis()
    }

    /**
     * The range is inclusive; with bounds 6 and 60, "60" passes, while "61" and "" fail.
     */
    private fun isPeriodInRange(period: String): Boolean {
        return when {
            period.isBlank() -> false
            period.toInt() in minPeriod..maxPeriod -> true
            else -> false
        }
    }

    /**
     * Blank input is ruled out before any toInt call; with minPeriod 6, input "3" fails the range
     * check and is not blank, so the below-minimum text is filled with "6".
     */
    private fun validatePeriod(period: String) {
        when {
            isPeriodInRange(period) -> {
                setResultLoading(true)
                requestCalculation(period.toInt())
            }
            period.isBlank() -> {
                binding.detailText.text = StaticTextLookup.getText(82)
                messageAnnouncer.start()
            }
            period.toInt() < minPeriod -> {
                binding.detailText.apply {
                    text = StaticTextLookup.getText(85).formatTemplate(
                        minPeriod.toString()
                    )
                }
                messageAnnouncer.start()
            }
            period.toInt() > maxPeriod -> {
                binding.detailText.apply {
                    text = StaticTextLookup.getText(89).formatTemplate(
                        maxPeriod.toString()
                    )
                }
                messageAnnouncer.start()
            }
            else -> {
                messageAnnouncer.start()
            }
        }
        // Sent after every branch so accessibility services move focus to the message just
        // written.
        binding.detailText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Reads the typed text directly instead of selectedPeriod; a value out of range goes to
     * validatePeriod, which repeats the check and shows the matching message.
     */
    private fun submitPeriodInput() {
        val period = binding.inputField.text.toString()
        when {
            isPeriodInRange(period) -> {
                setResultLoading(true)
                requestCalculation(period.toInt())
            }
            else -> validatePeriod(period)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindLoanResponse(response: CheckLoanResponse?) {
        response?.let {
            setResultLoading(false)
            binding.headerPanel.apply {
                sectionOne.leftText.text = NumberUtils.getShakelNumber(
                    context,
                    NumberUtils.thousandsFormatter(response.currentPaymentAmount)
                )
                sectionTwo.leftText.text = "${it.nominalInterestRate}%"
                val message = it.metadata?.messages
                // The note is replaced only when at least three messages exist; otherwise it keeps
                // its previous text.
                if (!message.isNullOrEmpty() && message.size >= 3) {
                    noteText.text = message[2]?.messageDescription ?: ""
                }
            }
        }
    }

    /**
     * With selectedPeriod "other" and "18" typed, selectedPeriod becomes "18", which is saved if
     * in range and otherwise answered with a validation message; an empty selectedPeriod goes
     * straight to validatePeriod.
     */
    private fun onContinueClick(view: View) {
        if (selectedPeriod.isNotEmpty()) {
            when (selectedPeriod) {
                "12", "24", "36" -> {
                    selectPeriod(selectedPeriod)
                }
                else -> {
                    selectedPeriod = binding.inputField.text.toString()
                    when {
                        isPeriodInRange(selectedPeriod) -> selectPeriod(selectedPeriod)
                        else -> validatePeriod(selectedPeriod)
                    }
                }
            }
        } else validatePeriod(selectedPeriod)
    }

    /**
     * INVISIBLE hides the four tabs while keeping their layout space, shows the input and its
     * message, and resets payment and rate to "-".
     */
    private fun resetResultViews() {
        binding.subtitleText.visibility = View.INVISIBLE
        binding.noteText.visibility = View.INVISIBLE
        binding.submitText.visibility = View.INVISIBLE
        binding.cancelText.visibility = View.INVISIBLE
        binding.inputField.visibility = View.VISIBLE
        binding.detailText.visibility = View.VISIBLE
        binding.headerPanel.apply {
            sectionOne.leftText.text = "-"
            sectionTwo.leftText.text = "-"
        }
    }

    /**
     * Each preset click highlights its tab, shows the payment loader, requests a new calculation
     * and announces the choice for accessibility.
     */
    private fun onPeriod12Click(view: View) {
        selectPeriodTab(period = "12")
        setResultLoading(true)
        requestCalculation(12)
        view.announceForAccessibility(getString(Announcements.period12))
    }

    private fun onPeriod24Click(view: View) {
        selectPeriodTab(period = "24")
        setResultLoading(true)
        requestCalculation(24)
        view.announceForAccessibility(getString(Announcements.period24))
    }

    private fun onPeriod36Click(view: View) {
        selectPeriodTab(period = "36")
        setResultLoading(true)
        requestCalculation(36)
        view.announceForAccessibility(getString(Announcements.period36))
    }

    /**
     * Waits 300 ms off the main thread, then switches to Main because the views may only be
     * touched there; the coroutine runs in the fragment's lifecycleScope, not the view's.
     */
    private fun onOtherPeriodClick(view: View) {
        selectPeriodTab(period = "other")
        lifecycleScope.launch(Dispatchers.Default) {
            delay(300)
            withContext(Dispatchers.Main) {
                resetResultViews()
                loanViewModel.startTimer(timeInSeconds = 60)
            }
        }
    }

    private fun onClearTextClick(view: View) {
        binding.inputField.text?.clear()
    }

    /**
     * Submits the typed value, then moves focus to formLayout so the input loses focus, which
     * triggers onFocusChange(false), and hides the keyboard.
     */
    private fun onEditTextDone(view: View) {
        submitPeriodInput()
        binding.inputField.apply {
            clearFocus()
            binding.formLayout.requestFocus()
            KeyboardUtils.hideKeyboard(context, this)
        }
    }

    private fun onEditorAction(
        editText: BnhpEditText,
        view: TextView,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Only the done action is handled; every other action id passes through untouched.
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                submitPeriodInput()
                editText.clearFocus()
                binding.formLayout.requestFocus()
                KeyboardUtils.hideKeyboard(editText.context, editText)
            }
        }
        return false
    }

    /**
     * Gaining focus enters edit mode; losing focus stores the typed text in selectedPeriod for a
     * later continue.
     */
    private fun onFocusChange(view: View, hasFocus: Boolean) {
        setResultMode(isResultMode = hasFocus)
        if (!hasFocus) {
            selectedPeriod = binding.inputField.text.toString()
        }
    }

    /**
     * Edit mode shrinks the text, shows the allowed min–max range and switches the button to
     * calculate; leaving it restores the sizes, brings back the "0" hint only for blank input and
     * switches the button back to continue.
     */
    private fun setResultMode(isResultMode: Boolean) {
        when (isResultMode) {
            true -> {
                binding.spacer.visibility = View.GONE
                binding.nameText.textSize = 24f
                binding.inputField.textSize = 42f
                binding.inputField.hint = ""
                binding.detailText.apply {
                    text = StaticTextLookup.getText(83).formatTemplate(
                        minPeriod.toString(),
                        maxPeriod.toString()
                    )
                }
                binding.confirmButton.apply {
                    text = StaticTextLookup.getText(123)
                    setOnClickListener(calculateResultClickListener)
                }
                KeyboardUtils.showKeyboard(context, binding.inputField)
            }
            else -> {
                binding.spacer.visibility = View.VISIBLE
                binding.nameText.textSize = 36f
                binding.inputField.textSize = 85f
                if (binding.inputField.text?.isBlank() == true) {
                    binding.inputField.hint = "0"
                }
                binding.confirmButton.apply {
                    text = StaticTextLookup.getText(8)
                    setOnClickListener(continueClickListener)
                }
            }
        }
    }

    private fun onKeyboardBack(editText: BnhpEditText) {
        submitPeriodInput()
        editText.clearFocus()
        binding.formLayout.requestFocus()
        KeyboardUtils.hideKeyboard(editText.context, editText)
    }

    /**
     * Runs only once both bounds are positive; with 6 and 60 the range text is filled with "6" and
     * "60", and helperText reads the title and that text as one description.
     */
    private fun updateResultDescription() {
        if (minPeriod > 0 && maxPeriod > 0) {
            binding.detailText.text = StaticTextLookup.getText(83).formatTemplate(
                minPeriod.toString(),
                maxPeriod.toString()
            )
            val description = "${binding.nameText.text} ${binding.detailText.text}"
            binding.helperText.contentDescription = description
        }
    }

    /**
     * Empties the payment text before toggling its loader, so no stale amount shows while loading.
     */
    private fun setResultLoading(isEnabled: Boolean) {
        binding.headerPanel.sectionOne.leftText.apply {
            text = ""
            setLoading(isEnabled)
        }
    }

    /**
     * The bounds arrive on separate flows, so each emission refreshes the description, which
     * appears only once both are positive.
     */
    private inner class MinPeriodCollector : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            minPeriod = value
            updateResultDescription()
        }
    }

    private inner class MaxPeriodCollector : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            maxPeriod = value
            updateResultDescription()
        }
    }

    /**
     * Failure and BusinessBlock are forwarded as events to the shared view model; a Success whose
     * response is not a CheckLoanResponse is ignored.
     */
    private inner class ResultFlowCollector : FlowCollector<FlowResult> {
        override suspend fun emit(value: FlowResult) {
            when (value) {
                is FlowResult.Failure -> loanViewModel.fireAction(FlowEvent.GeneralFailure)
                is FlowResult.Success<*> -> {
                    val loanResponse = value.response as? CheckLoanResponse ?: return
                    // Keep the loader visible for at least one second after the view appears
                    val delay = System.currentTimeMillis() - viewCreatedAt
                    // If the result arrives 400 ms after viewCreatedAt, the collector waits 600 ms
                    // more before hiding the loader.
                    if (delay < 1000) {
                        delay(1000 - delay)
                    }
                    withContext(Dispatchers.Main) {
                        binding.apply {
                            valueText.setLoading(false)
                            valueText.visibility = View.GONE
                            formLayout.visibility = View.VISIBLE
                            cardLayout.visibility = View.VISIBLE
                        }
                        bindLoanResponse(loanResponse)
                    }
                }
                is FlowResult.BusinessBlock<*> -> {
                    loanViewModel.fireAction(FlowEvent.BusinessBlock)
                }
                else -> {}
            }
        }
    }

    /**
     * Loading shows the dialog; results other than Loading and Success leave it as it is.
     */
    private inner class LoadingDialogFlowCollector : FlowCollector<FlowResult> {
        override suspend fun emit(value: FlowResult) {
            when (value) {
                is FlowResult.Loading -> bitLoadingDialog.show()
                is FlowResult.Success<*> -> {
                    // Keep the loading dialog up for at least one second after the period was chosen
                    val delay = System.currentTimeMillis() - periodSelectedAt
                    // If approval arrives 250 ms after periodSelectedAt, the dialog stays for 750
                    // ms more before navigation.
                    if (delay < 1000) {
                        delay(1000 - delay)
                    }
                    bitLoadingDialog.dismiss()
                    // The Success response is cast to Boolean; true navigates by firstAction,
                    // anything else by secondAction.
                    val isAgree = value.response as Boolean
                    val action = when (isAgree) {
                        true -> LoanRequestPeriodCalculationFragmentDirections.firstAction()
                        else -> LoanRequestPeriodCalculationFragmentDirections.secondAction()
                    }
                    findNavController().navigate(action)
                }
                else -> {}
            }
        }
    }

    /**
     * Every track wrapper brackets its handler with the Callback enter and exit hooks; finally
     * makes the exit hook run even if the handler throws.
     */
    private fun trackContinueClick(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onContinueClick(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun trackPeriod12Click(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onPeriod12Click(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun trackEditDone(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onEditTextDone(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun trackPeriod24Click(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onPeriod24Click(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun trackPeriod36Click(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onPeriod36Click(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun trackOtherPeriodClick(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onOtherPeriodClick(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    private fun trackClearTextClick(view: View) {
        Callback.onClick_ENTER(view)
        try {
            onClearTextClick(view)
        } finally {
            Callback.onClick_EXIT()
        }
    }

    companion object
}
