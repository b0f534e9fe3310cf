/*
 * Collects a loan amount in shekels. onCreate starts the loan request, and the first
 * PutLoanRequest success on uiState does three things after the loader has shown for at least one
 * second: it stores the min and max bounds, fills the labels, and installs a digit filter capped
 * at the max. While the user types, the TextWatcher strips the formatting from each change and
 * writes the reformatted text back, detaching itself and the filter during that write. Submit
 * checks for an empty field and the minimum, stores selectedAmount and calls checkConsent. The
 * collectors on events and status then show or dismiss the loading dialog, pass selectedAmount to
 * saveProductId and navigate to one of two destinations.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bit.bitui.component.MessageDialog
import com.ralraro.response.loan.PutLoanRequest
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import com.uikit.common.keyboard.KeyboardUtils
import app.analytics.ErrorScroller
import app.analytics.formatTemplate
import sdk.loans.core.R
import app.ui.binding.FormBinding
import app.flow.model.ExitReason
import app.flow.model.FlowEvent
import app.flow.model.FlowResult
import app.loan.viewmodel.LoanFlowViewModel
import app.loan.viewmodel.LoanRequestViewModel
import app.loan.viewmodel.SharedViewModel
import legal.pdf.AnalyticsTracker
import sdk.loans.core.utils.NumberUtils
import sdk.loans.core.utils.SpannableFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ExperimentalCoroutinesApi
@InternalCoroutinesApi
class LoanRequestAmountFragment : Fragment(), TextWatcher {

    // ———————————————————————————————————————————————
    // Fields (Properties)

    private var minAmount: Int? = null
    /**
     * Both bounds stay null until the first PutLoanRequest success. The hint and below-minimum
     * texts read them with !!, but those paths run only after submit is wired, and submit is wired
     * after the bounds are set.
     */
    private var maxAmount: Int? = null
    /**
     * Set when a submit finds the field empty. The next text change puts the range hint back and
     * clears the flag.
     */
    private var showingEmptyHint = false
    /**
     * Set only by a submit that passes both checks. It is passed to saveProductId before either
     * navigation. If it is non-null when bindLabels runs, amountLocked is set.
     */
    private var selectedAmount: Int? = null
    /**
     * While true, the filter lets a non-digit insertion past its first check once. The filter
     * resets the flag on that same call.
     */
    private var amountLocked = false
    /**
     * The filter last installed by installMaxFilter. It is kept so applyAmount can put it back
     * after writing the formatted text.
     */
    private var filter: Array<out InputFilter>? = null
    /**
     * Created in onViewCreated. Loading from either amountViewModel flow shows it, and every other
     * handled result dismisses it.
     */
    private lateinit var bitLoadingDialog: MessageDialog
    /**
     * Bound to helperText in onViewCreated. start() runs on a rejected keystroke and on a failed
     * submit.
     */
    private val shakeHelper = ErrorScroller()
    /**
     * Set in onCreate and compared when the loan data arrives, so the loader stays up for at least
     * 1000 ms from creation.
     */
    private var startTimeMillis: Long = 0L
    private lateinit var binding: FormBinding

    // ———————————————————————————————————————————————
    // ViewModels
    private val requestViewModel: LoanRequestViewModel by viewModels()
    /**
     * Fragment-scoped. checkConsent feeds the events and status flows that drive the loading
     * dialog and navigation.
     */
    private val amountViewModel: LoanFlowViewModel by viewModels()
    /**
     * Activity-scoped. Carries flow events such as exit, failure and toolbar settings to the host.
     */
    private val eventViewModel: SharedViewModel by activityViewModels()

    /**
     * Removes the R.string.shekel_unicode text and every comma, so a formatted value like 12,000
     * with the sign becomes 12000. Any other character is kept.
     */
    private fun normalizeAmount(formatted: String): String =
        formatted.replace(getString(R.string.shekel_unicode), "").replace(",", "")

    /**
     * Replaces the field text with the NumberUtils thousands-formatted, currency-marked form of a
     * plain digit string. The watcher is removed first so setText does not re-enter onTextChanged.
     * The filters are cleared so the formatted text, sign and commas included, is not judged by
     * the digit filter.
     */
    private fun applyAmount(amount: String) {
        val tvAmount = binding.inputField
        tvAmount.removeTextChangedListener(this)
        val formattedValue = NumberUtils.thousandsFormatter(amount.toDouble())
        val formattedAmount = NumberUtils.getShakelNumber(
            tvAmount.context,
            formattedValue
        )
        val spannable = SpannableFormatter.set(formattedAmount)
        tvAmount.filters = emptyArray()
        tvAmount.setText(spannable)
        // Puts the cursor after the last character so the next typed digit is appended at the end,
        // which is what the max filter assumes.
        tvAmount.setSelection(spannable.length)
        // Restores the saved max filter. Before bindLabels has installed one, the field is left
        // with no filters.
        filter?.let { tvAmount.filters = it } ?: run { tvAmount.filters = emptyArray() }
        tvAmount.addTextChangedListener(this)
    }

    // Restricts input to digits, up to maxValue
    private fun installMaxFilter(maxValue: String) {
        // Accepts an insertion only if it keeps the value at or below maxValue. A rejected
        // insertion is replaced by the empty string and the helper text shakes.
        val newFilter = object : InputFilter {
            override fun filter(
                sequence: CharSequence?,
                start: Int,
                end: Int,
                spanned: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // A deletion arrives as an empty sequence, so returning "" here still lets the
                // deletion go through. Digit-free insertions are dropped unless amountLocked is
                // set.
                if (sequence.isNullOrBlank() ||
                    (!sequence.contains(Regex("[0-9]")) && !amountLocked)
                ) {
                    return ""
                }

                // The lock is used up by this one call, whatever the outcome below.
                val wasLocked = amountLocked
                if (wasLocked) amountLocked = false

                // An empty field accepts any first insertion without comparing it to maxValue.
                val allowed = if (spanned.isNullOrBlank()) {
                    true
                } else {
                    val cleaned = normalizeAmount(spanned.toString()).toInt()
                    // Assumes one digit is appended at the end. For example, typing 5 after 1200
                    // gives 12005, and that is compared with maxValue. A paste of several
                    // characters or a mid-text insert is not modelled exactly, and a non-digit
                    // sequence that gets through under amountLocked is rejected here.
                    val newValue = cleaned * 10 + (sequence.toString().toIntOrNull() ?: return "")
                    // For example, with max 5000 and 500 in the field, typing 0 gives 5000, which
                    // is allowed. Typing 1 gives 5001, which is rejected.
                    newValue <= maxValue.toInt()
                }

                if (!allowed) shakeHelper.start()
                return if (allowed) sequence else ""
            }
        }
        // Saved so applyAmount can reinstall it after each reformat.
        filter = arrayOf(newFilter)
        binding.inputField.setFilters(arrayOf(newFilter))
    }

    companion object {}
    // ———————————————————————————————————————————————
    // Inflate
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own layoutInflater and no parent. The inflater and
        // container arguments are not used.
        binding = FormBinding.inflate(layoutInflater)
        return binding.rootView
    }

    // ———————————————————————————————————————————————
    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the loan request whose PutLoanRequest result arrives on uiState and unlocks the
        // input.
        requestViewModel.initLoan()
        startTimeMillis = System.currentTimeMillis()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        eventViewModel.recordStep(10)

        AnalyticsTracker.trackScreen("loan_sum", requireActivity())

        ViewCompat.setAccessibilityHeading(binding.labelText, true)
        // Registered against the view lifecycle. Back press reports a user cancel exit to the host
        // instead of popping this screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    eventViewModel.fireAction(
                        FlowEvent.Exit(true, ExitReason.RESULT_FLOW_CANCELED_BY_USER)
                    )
                }
            }
        )

        requestViewModel.saveProductId(0)
        eventViewModel.fireAction(FlowEvent.ToolbarVisibilitySetting(true, false))

        val input = binding.inputField
        input.addTextChangedListener(this)
        // The field cannot take focus until the loan bounds arrive. The success handler makes it
        // focusable again.
        input.setFocusable(false)

        shakeHelper.animate(binding.helperText)

        bitLoadingDialog = MessageDialog.Builder()
            .create(context, "", "", null)

        // The hint area shows a loader until the uiState success handler hides it.
        binding.hintText.setLoading(true)

        viewLifecycleOwner.lifecycleScope.launch {
            requestViewModel.uiState.collect {
                when (it) {
                    is FlowResult.Success<*> -> {
                        // Only a PutLoanRequest payload is acted on. Other success payloads are
                        // ignored.
                        if (it.response is PutLoanRequest)
                            with(it.response) {
                                // Keep the loader visible for at least one second
                                val elapsed = System.currentTimeMillis() - startTimeMillis
                                // For example, if the response arrives 300 ms after onCreate, this
                                // waits a further 700 ms. At 1200 ms it does not wait at all.
                                if (elapsed < 1000) { delay(1000 - elapsed) }

                                withContext(Dispatchers.Main) {
                                    binding.hintText.setLoading(false)
                                    binding.hintText.visibility = View.GONE
                                    binding.footerLayout.visibility = View.VISIBLE
                                    binding.inputField.setFocusable(true)
                                    binding.inputField.setFocusableInTouchMode(true)
                                    // The bounds must be set before bindLabels, which chooses the
                                    // range text and the filter cap from them.
                                    minAmount = possibleMinLoanAmount
                                    maxAmount = possibleMaxLoanAmount

                                    bindLabels()
                                    setupListeners()
                                }
                            }
                    }

                    is FlowResult.BusinessBlock<*> ->
                        eventViewModel.fireAction(FlowEvent.BusinessBlock)

                    is FlowResult.Failure ->
                        eventViewModel.fireAction(FlowEvent.GeneralFailure)

                    else -> Unit
                }
            }
        }

        // Outcomes of this flow lead to the first navigation action or to block and failure events
        // for the host.
        viewLifecycleOwner.lifecycleScope.launch {
            amountViewModel.events.collect { result ->
                when (result) {
                    is FlowResult.Loading -> bitLoadingDialog.show()
                    is FlowResult.Success<*> -> {
                        bitLoadingDialog.dismiss()
                        // The stored amount is saved before leaving the screen. The dialog is
                        // dismissed first so it does not outlive the navigation.
                        requestViewModel.saveProductId(selectedAmount)
                        findNavController().navigate(LoanRequestAmountFragmentDirections.firstAction())
                    }

                    is FlowResult.ChannaRejectionBlock -> {
                        bitLoadingDialog.dismiss()
                        // The rejection message from the result is forwarded unchanged to the
                        // host.
                        eventViewModel.fireAction(FlowEvent.ChannaBlock(result.message))
                    }

                    is FlowResult.ChannaUnreachableBlock -> {
                        bitLoadingDialog.dismiss()
                        eventViewModel.fireAction(
                            FlowEvent.ChannaUnreachable(
                                StaticTextLookup.getText(220),
                                result.message
                            )
                        )
                    }

                    is FlowResult.Failure -> {
                        bitLoadingDialog.dismiss()
                        eventViewModel.fireAction(FlowEvent.GeneralFailure)
                    }

                    else -> Unit
                }
            }
        }

        // Same handling as events, except a success here leads to the second navigation action,
        // and there are no rejection branches.
        viewLifecycleOwner.lifecycleScope.launch {
            amountViewModel.status.collect { result ->
                when (result) {
                    is FlowResult.Loading -> bitLoadingDialog.show()
                    is FlowResult.Success<*> -> {
                        bitLoadingDialog.dismiss()
                        requestViewModel.saveProductId(selectedAmount)
                        findNavController().navigate(LoanRequestAmountFragmentDirections.secondAction())
                    }

                    is FlowResult.Failure -> {
                        bitLoadingDialog.dismiss()
                        eventViewModel.fireAction(FlowEvent.GeneralFailure)
                    }

                    else -> Unit
                }
            }
        }
    }

    //  TextWatcher
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Runs before the first edit after an empty submit, replacing the empty-field message with
        // the min and max range text.
        if (this.showingEmptyHint) {
            binding.helperText.text =
                StaticTextLookup.getText(7).formatTemplate(
                    NumberUtils.getShakelNumber(context,
                        NumberUtils.thousandsFormatter(minAmount!!.toDouble())),
                    NumberUtils.getShakelNumber(context,
                        NumberUtils.thousandsFormatter(maxAmount!!.toDouble()))
            )
            this.showingEmptyHint = false
        }
    }

    /**
     * Each non-empty change is stripped and rewritten through applyAmount. If only formatting is
     * left, for example the sign alone after deleting every digit, the field is cleared. That
     * clear calls back here with empty text, which does nothing.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.apply {
            if (isNotEmpty()) {
                val clean = normalizeAmount(s.toString())
                if (clean.isNotBlank()) applyAmount(clean) else binding.inputField.text?.clear()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}


    /**
     * Fills every static label from StaticTextLookup and installs the digit filter. The cap is
     * maxAmount when both bounds are known, otherwise 999999.
     */
    private fun bindLabels() {
        val tvAmount = binding.inputField

        // Shown when the field is empty, in the same span formatting that applyAmount uses.
        tvAmount.hint = SpannableFormatter.set("₪0")
        tvAmount.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.amount_hint))

        binding.labelText.text =
            StaticTextLookup.getText(2)

        binding.footerSection.footerLabelOne.text =
            StaticTextLookup.getText(3)

        binding.footerSection.footerLabelTwo.text =
            StaticTextLookup.getText(4)

        binding.headerSection.headerLabelOne.text =
            StaticTextLookup.getText(5)

        binding.headerSection.headerLabelTwo.text =
            StaticTextLookup.getText(6)

        binding.submitButton.text =
            StaticTextLookup.getText(8)

        if (minAmount != null && maxAmount != null) {
            binding.helperText.text =
                StaticTextLookup.getText(7).formatTemplate(
                    NumberUtils.getShakelNumber(context,
                        NumberUtils.thousandsFormatter(minAmount!!.toDouble())),
                    NumberUtils.getShakelNumber(context,
                        NumberUtils.thousandsFormatter(maxAmount!!.toDouble()))
                )
            // Gives the error view a spoken description that joins the label with the range text.
            binding.errorText.contentDescription =
                "${binding.labelText.text} ${binding.helperText.text}"

            // A selectedAmount already stored on this fragment instance grants one pass past the
            // digit check on the next filter call.
            if (selectedAmount != null) {
                amountLocked = true
            }

            installMaxFilter(maxAmount.toString())
        } else {
            installMaxFilter("999999")
        }
    }

    // ———————————————————————————————————————————————
    // Listeners
    private fun setupListeners() {

        // Done / Enter key
        binding.inputField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) submitAmount()
            // Returning false leaves the editor action unconsumed, so default handling still runs
            // after submitAmount.
            false
        }

        binding.submitButton.setOnClickListener { submitAmount() }
    }

    // ———————————————————————————————————————————————
    // Logic
    private fun submitAmount() {
        // The field holds formatted text, so the sign and commas are stripped before any numeric
        // check.
        val normalized = normalizeAmount(binding.inputField.text.toString())

        // The flag makes the next keystroke restore the range text. The focus event makes
        // accessibility services announce the message.
        if (normalized.isBlank()) {

            this.showingEmptyHint = true
            binding.helperText.text = StaticTextLookup.getText(9)
            shakeHelper.start()
            binding.helperText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            return
        }

        // For example, with minimum 1000, a submitted 500 shows the below-minimum text with both
        // bounds and goes no further. The maximum is not checked here, because the input filter
        // caps the typed value.
        if (minAmount != null && normalized.toInt() < minAmount!!) {
            binding.helperText.text =
                StaticTextLookup.getText(14).formatTemplate(
                    NumberUtils.getShakelNumber(context,
                        NumberUtils.thousandsFormatter(minAmount!!.toDouble())),
                    NumberUtils.getShakelNumber(context,
                        NumberUtils.thousandsFormatter(maxAmount!!.toDouble()))
                )

            shakeHelper.start()
            binding.helperText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            return
        }
        // Kept so the success branches of the amountViewModel flows can pass it to saveProductId.
        selectedAmount = normalized.toInt()
        // Passes the amount as a string. This fragment sees the outcome only through its events
        // and status collectors.
        amountViewModel.checkConsent(selectedAmount.toString())
        KeyboardUtils.hideKeyboard(requireActivity())
    }
}
