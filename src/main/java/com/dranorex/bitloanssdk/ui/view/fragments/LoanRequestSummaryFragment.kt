/*
 * Shows a loan request summary. On creation it asks the fragment-scoped view model to implement
 * the loan and records the start time, then shows placeholder rows and static labels while it
 * waits. Two flows drive the screen: a successful loan result is only stored in response, and a
 * successful PDF-URL result then triggers updateUI. updateUI keeps the placeholders up for at
 * least one second from the request, then fills the amount, rate and fee rows and reveals the
 * remaining sections. Failures, business blocks, back presses and toolbar settings go as events to
 * the activity-scoped SharedViewModel, and the confirm button navigates forward.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.ralraro.response.loan.ImplementLoanResponse
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.analytics.formatTemplate
import app.analytics.formatFloor
import app.ui.binding.SummaryScreenBinding
import app.flow.model.ExitReason
import app.flow.model.FlowEvent
import app.flow.model.FlowResult
import app.loan.viewmodel.ImplementLoanViewModel
import app.loan.viewmodel.SharedViewModel
import legal.pdf.AnalyticsTracker
import legal.pdf.DateConverter
import sdk.loans.core.utils.NumberUtils

public class LoanRequestSummaryFragment : Fragment() {

    /**
     * Assigned in onCreateView, so reading it earlier throws.
     */
    private lateinit var binding: SummaryScreenBinding
    /**
     * Scoped to this fragment; it issues the loan request and exposes both result flows collected
     * below.
     */
    private val summaryViewModel: ImplementLoanViewModel by viewModels()
    /**
     * Shared with the host activity, which receives every flow event this screen fires.
     */
    private val loanViewModel: SharedViewModel by activityViewModels()

    /**
     * An instance field, so it only stops a repeat request within this fragment instance.
     */
    private var isFirstResume = true
    private var loadStartedAt: Long = 0L
    private lateinit var response: ImplementLoanResponse

    // --- Lifecycle ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (isFirstResume) {
            summaryViewModel.implementLoan()
            // Taken right after the request is issued; updateUI measures the minimum loading time
            // from here.
            loadStartedAt = System.currentTimeMillis()
            isFirstResume = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without the container; the framework attaches the returned root itself.
        binding = SummaryScreenBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loanViewModel.recordStep(70)
        val pageUrl = "loan_summary"
        val contextRef = requireActivity()
        AnalyticsTracker.trackScreen(pageUrl, contextRef)

        // Marks these four texts as accessibility headings so screen readers can jump between
        // sections.
        listOf(
            binding.labelThree,
            binding.titleText,
            binding.labelOne,
            binding.noteText,
        ).forEach { ViewCompat.setAccessibilityHeading(it, true) }

        // The toolbar stays visible but without its back button, so back presses reach only the
        // callback below.
        loanViewModel.fireAction(
            FlowEvent.ToolbarVisibilitySetting(
                showToolbar = true,
                showBackBtn = false
            )
        )

        // Bound to the view lifecycle, so it is removed with the view. Instead of popping the
        // screen, it asks the flow to exit behind a confirmation popup with a user-cancel reason.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    loanViewModel.fireAction(
                        FlowEvent.Exit(
                            showExitPopup = true,
                            exitReason = ExitReason.RESULT_FLOW_CANCELED_BY_USER
                        )
                    )
                }
            }
        )

        // Placeholders appear before any data arrives. The static labels do not depend on the
        // response, so they are bound at once.
        setLoading(true)
        bindLabels()

        // Collects only while the view lifecycle is at least CREATED. A success only stores the
        // response, and drawing waits for the PDF result. Unlisted states are ignored.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            summaryViewModel.implementLoanStateFlow.collect { loanResult ->
                when (loanResult) {
                    is FlowResult.Success<*> -> {
                        response = loanResult.response as ImplementLoanResponse
                    }

                    is FlowResult.BusinessBlock<*> ->
                        loanViewModel.fireAction(FlowEvent.BusinessBlock)

                    is FlowResult.Failure ->
                        loanViewModel.fireAction(FlowEvent.GeneralFailure)

                    else -> Unit
                }
            }
        }

        // A PDF-URL success is what triggers drawing. It passes response, so the loan success must
        // already have been collected, or reading the lateinit field throws.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            summaryViewModel.pdfUrlStateFlow.collect { pdfUrlResult ->
                when (pdfUrlResult) {
                    is FlowResult.Success<*> -> updateUI(response)
                    is FlowResult.Failure ->
                        loanViewModel.fireAction(FlowEvent.GeneralFailure)

                    is FlowResult.BusinessBlock<*> ->
                        loanViewModel.fireAction(FlowEvent.BusinessBlock)

                    else -> Unit
                }
            }
        }

        binding.confirmButton.setOnClickListener { onActionClicked(it) }
    }

    // --- UI Binding ---

    private fun setLoading(state: Boolean) {
        binding.labelTwo.setLoading(state)
        binding.titleText.setLoading(state)
        binding.labelOne.setLoading(state)
        binding.noteText.setLoading(state)
        // This always passes isLoading = true, so even setLoading(false) appends placeholder rows.
        // In updateUI, the bindSummary call that follows clears them.
        bindSummary(response = null, isLoading = true)
    }

    @SuppressLint("SetTextI18n")
    private fun bindLabels() {
        binding.apply {
            labelThree.text = StaticTextLookup.getText(104)
            titleText.text = StaticTextLookup.getText(106)
            labelOne.text = StaticTextLookup.getText(108)
            noteText.text = StaticTextLookup.getText(114)

            detailsSection.leftText.text =
                StaticTextLookup.getText(119)

            // Builds two paragraphs separated by a blank line and bolds only the first. If
            // firstPart has 12 characters, the span covers 0 to 12, and the "\n\n" and second part
            // stay regular. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from turning
            // bold.
            detailsSection.rightText.text = run {
                val body = SpannableStringBuilder()
                val firstPart = StaticTextLookup.getText(120)
                body.append(firstPart)
                val secondPart = StaticTextLookup.getText(121)
                body.append("\n\n$secondPart")
                body.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    firstPart.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                body
            }

            confirmButton.text = StaticTextLookup.getText(122)
        }
    }

    /**
     * Works in two modes. Loading mode appends placeholder rows. Data mode clears all three row
     * views and rebuilds them from the response, leaving them empty when the response is null.
     */
    private fun bindSummary(
        response: ImplementLoanResponse?,
        isLoading: Boolean,
    ) {
        // Adds two amount placeholders and five rate placeholders, and none to feeView. It returns
        // without clearing, so each call appends more rows.
        if (isLoading) {
            binding.amountView.apply {
                addLoadingRow()
                addLoadingRow()
            }
            binding.rateView.apply {
                addLoadingRow()
                addLoadingRow()
                addLoadingRow()
                addLoadingRow()
                addLoadingRow()
            }
            return
        }

        // Clearing first removes the placeholders and any earlier rows before the real rows go in.
        binding.amountView.clearRows()
        binding.rateView.clearRows()
        binding.feeView.clearRows()

        response?.let { summary ->

            summary.loanDataForPB?.let { pb ->
                if (pb.accountNumber != null && pb.branchNumber != null) {
                    val rawAccount = pb.accountNumber!!.toLong()
                    // Keeps only the last three digits for display. For example, 1234567 gives
                    // 567, and 1005 gives 005 because the digits are padded back to three.
                    val last3 = (rawAccount % 1000).toString().padStart(3, '0')
                    // A left-to-right mark and an Arabic letter mark wrap the masked number so the
                    // stars and digits keep their order inside right-to-left text.
                    val starredAccount = "\u200E***${last3}\u061C"

                    // The template receives the masked account first and the branch number second.
                    binding.labelTwo.text = StaticTextLookup.getText(105).formatTemplate(
                        starredAccount,
                        pb.branchNumber.toString()
                    )
                }
            }

            val ctx = context

            // The amount goes through the thousands formatter, then the shekel formatter. A
            // missing amount is passed on as null.
            binding.amountView.apply {
                addRow(
                    rowName = StaticTextLookup.getText(124),
                    rowContent = NumberUtils.getShakelNumber(
                        ctx,
                        NumberUtils.thousandsFormatter(summary.loanDataForPB?.loanAmount?.toDouble())
                    )
                )

                addRow(
                    rowName = StaticTextLookup.getText(107),
                    rowContent = summary.loanRequestedPurposeDescription.orEmpty()
                )
            }

            // This row appears only when the period is present. toInt drops any fraction, so 36.0
            // shows as "36".
            summary.periodInMonths?.let { months ->
                binding.rateView.addRow(
                    rowName = StaticTextLookup.getText(154),
                    rowContent = StaticTextLookup.getText(125).formatTemplate(
                        months.toInt().toString()
                    )
                )
            }

            // Both dates are parsed as UTC timestamps with millis and a literal Z, then shown as
            // day, month and two-digit year. With the optional period row, rateView ends with four
            // or five rows, matching the five placeholders.
            binding.rateView.apply {
                addRow(
                    rowName = StaticTextLookup.getText(110),
                    rowContent = DateConverter().formatDate(
                        summary.formattedRequestedPaymentDate,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd.MM.yy"
                    )
                )

                addRow(
                    rowName = StaticTextLookup.getText(111),
                    rowContent = DateConverter().formatDate(
                        summary.formattedLoanEndDate,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd.MM.yy"
                    )
                )

                addRow(
                    rowName = StaticTextLookup.getText(112),
                    rowContent = NumberUtils.getShakelNumber(
                        context,
                        NumberUtils.thousandsFormatter(summary.loanDataForPB?.paymentAmount)
                    )
                )

                addRow(
                    rowName = StaticTextLookup.getText(113),
                    rowContent = NumberUtils.getShakelNumber(
                        context,
                        NumberUtils.thousandsFormatter(summary.currentPaymentAmount)
                    )
                )
            }

            // Each rate is shown by formatFloor(2) with a percent sign, and a null rate shows as
            // empty text. The contentDescription gives screen readers a template carrying the
            // prime spread.
            binding.feeView.apply {
                addRow(
                    rowName = StaticTextLookup.getText(115),
                    rowContent = summary.nominalInterestRate
                        ?.let { it.formatFloor(2) + "%" }.orEmpty(),

                    contentDescription = StaticTextLookup.getText(116).formatTemplate(
                        summary.primeSpreadRate
                            ?.let { it.formatFloor(2) + "%" }.orEmpty(),
                    ),
                )

                // The description for the adjusted rate carries the value date in the same short
                // format.
                addRow(
                    rowName = StaticTextLookup.getText(117),
                    rowContent = summary.adjustedInterestRate
                        ?.let { it.formatFloor(2) + "%" }.orEmpty(),

                    contentDescription = StaticTextLookup.getText(118).formatTemplate(
                        DateConverter().formatDate(
                            summary.formattedValueDate,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "dd.MM.yy"
                        )
                    )
                )
            }
        }
    }

    // --- Data Loading & Updates ---

    private fun updateUI(response: ImplementLoanResponse) {
        // Runs off the main thread so the wait does not block it. The coroutine belongs to the
        // fragment's scope, not to the view's.
        lifecycleScope.launch(Dispatchers.Default) {
            // Calculate elapsed loading time
            val elapsed = System.currentTimeMillis() - loadStartedAt

            // Minimum desired loading duration (ms)
            val minimumLoadingDuration = 1000L

            // If 300 ms have passed, it waits 700 ms more; at 1200 ms it does not wait.
            if (elapsed < minimumLoadingDuration) delay(minimumLoadingDuration - elapsed)

            // Views are touched only on the main thread.
            withContext(Dispatchers.Main) {
                // The order matters: setLoading(false) appends placeholders, and bindSummary then
                // clears them before adding the real rows.
                setLoading(false)
                bindSummary(response, false)

                binding.apply {
                    // These sections are made visible only here, once data has been bound.
                    noteText.isVisible = true
                    feeView.isVisible = true
                    detailsSection.root.visibility = View.VISIBLE
                    confirmButton.isVisible = true
                }
            }
        }
    }

    // --- User Actions ---

    private fun onActionClicked(view: View) {
        // Moves on through the generated navigation action, passing no arguments.
        findNavController().navigate(LoanRequestSummaryFragmentDirections.action())
    }

    companion object
}
