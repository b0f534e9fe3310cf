/*
 * Drives the consent screen for a credit agreement. onViewCreated reads the agreement from
 * LoanFlowViewModel, fills every label from StaticTextLookup, wires the click listeners and starts
 * three collectors, which turn the view model's events, uiState and userDeclined flows into
 * dialog, navigation and flow-event actions. The date pickers store their choices as Int dates in
 * executionValidity, nonExecutionValidity and selectedDate, and both accepting and refusing send
 * these, together with a consent type, to submitCalculation. The collectors reach back into the
 * fragment through the internal bitLoadingDialog, actionViewModel and
 * mAgreementMoreLanguagesDialog members, so those must be set before their flows emit.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources.AppResources
import app.analytics.formatTemplate
import com.shared.ui.extensions.show
import app.flow.model.FlowEvent
import app.loan.ui.adapter.TransactionAdapter
import app.loan.viewmodel.LoanFlowViewModel
import app.loan.viewmodel.PdfViewModel
import app.loan.viewmodel.SharedViewModel
import app.ui.binding.LoanChannaAgreementBinding
import legal.pdf.AnalyticsTracker
import com.valvinia.payments.base.utils.DateFormatter
import legal.pdf.createBitDialog
import legal.pdf.formatDateForDisplay
import legal.pdf.parseDateToApi
import com.bit.bitui.component.MessageDialog
import com.ralraro.response.loan.CreditAgreementInitResponse
import com.ralraro.response.loan.ExistingEvent
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import com.dranorex.bitloanssdk.ui.view.custom.PdfDialog
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import java.util.ArrayList

/**
 * Consent-screen fragment: displays the CHANA credit agreement data,
 * opens the date selection dialogs, and submits the calculation request.
 */
@InternalCoroutinesApi
@ExperimentalCoroutinesApi
class LoanRequestChannaAgreementFragment : Fragment() {

    // ════════════════════════════════════════════════════════════════════════
    // VALIDITY STATE
    //
    // Dates picked in the date dialogs; sent with the calculation request.
    // ════════════════════════════════════════════════════════════════════════

    private var executionValidity:    Int? = null
    /**
     * Null until a date is picked, and reset to null when the picker returns an empty string.
     */
    private var nonExecutionValidity: Int? = null
    /**
     * Set only by the single execution-date picker; it is sent as-is with both the accept and the
     * refuse submission.
     */
    private var selectedDate:         Int? = null

    // ════════════════════════════════════════════════════════════════════════
    // AGREEMENT STATE & VIEW MODELS
    // ════════════════════════════════════════════════════════════════════════

    private var creditAgreement: CreditAgreementInitResponse? = null
    private var consentType: Int? = null   // 1 = accepted, 2 = client refused
    /**
     * Assigned in renderExistingEvents; the show-more listener that calls insertTransactions is
     * attached only after this assignment.
     */
    private lateinit var transactionsAdapter: TransactionAdapter

    /**
     * pdfViewModel and agreementViewModel are scoped to this fragment, while actionViewModel is
     * shared with the host activity and receives every flow event and recordStep call from here
     * and from the collectors.
     */
    private val pdfViewModel:       PdfViewModel         by viewModels()
    private val agreementViewModel: LoanFlowViewModel    by viewModels()
    internal val actionViewModel:   SharedViewModel      by activityViewModels()

    // ════════════════════════════════════════════════════════════════════════
    // ShowExistingEvents — list of existing transactions
    //
    // Only renders if creditAgreement.existingEvents is non-empty.
    // Shows up to three events immediately. If there are more, a
    // "show more" text appears that adds the rest when clicked.
    // ════════════════════════════════════════════════════════════════════════

    companion object {
        // Number of existing events listed before the remaining ones are offered through the
        // show-more text.
        private const val THE_LIMIT_LENGTH = 3
    }

    /**
     * Disabling the button keeps the list from being rendered twice. A null events list leaves the
     * section untouched.
     */
    private fun onShowExistingEventsClick(view: View) {
        view.isEnabled = false
        binding.eventsExpander.expand(true, false)
        creditAgreement?.existingEvents
            ?.let { renderExistingEvents(it) }
    }

    private fun renderExistingEvents(events: List<ExistingEvent>) {
        val section = binding.eventsSection
        if (events.isNotEmpty()) {
            section.root.show()
            // A list of exactly THE_LIMIT_LENGTH events fits and is shown whole, with no show-more
            // text.
            val visibleEvents = if (events.size <= THE_LIMIT_LENGTH) {
                events
            } else {
                // For 5 events remaining is 2, which fills the show-more template, and the first 3
                // go to the adapter.
                val remaining = events.size - THE_LIMIT_LENGTH
                section.showMoreTransactions.text = StaticTextLookup.getText(192).formatTemplate(remaining.toString())
                section.showMoreTransactions.show()
                events.subList(0, THE_LIMIT_LENGTH)
            }
            // The visible slice is copied into a new ArrayList before it is handed to the adapter.
            transactionsAdapter = TransactionAdapter(ArrayList(visibleEvents)).also { adapter ->
                section.transactionsList.adapter       = adapter
                section.transactionsList.layoutManager = LinearLayoutManager(section.transactionsList.context)
                adapter.notifyDataSetChanged()
                // The handler receives the full list, not the visible slice, so it can pick out
                // what was left out.
                section.showMoreTransactions.setOnClickListener {
                    onShowMoreEventsClick(events, it)
                }
            }
        }
    }

    /**
     * Disabling the show-more view means the hidden events are appended a single time.
     */
    private fun onShowMoreEventsClick(events: List<ExistingEvent>, view: View) {
        view.isEnabled = false
        // For 5 events this takes indices 3 and 4 and appends them after the 3 already listed.
        val remaining = events.subList(THE_LIMIT_LENGTH, events.size)
        transactionsAdapter.insertTransactions(remaining)
    }

    // ════════════════════════════════════════════════════════════════════════
    // MoreLanguages — show the multi-language PDF in a dialog
    //
    // Requests the PDF from creditAgreement.multiLanguagePdf.pdfUrl and
    // renders the result in a PdfDialog.
    // ════════════════════════════════════════════════════════════════════════

    internal lateinit var mAgreementMoreLanguagesDialog: PdfDialog

    /**
     * Job of the collector feeding the most recently opened PdfDialog.
     */
    private var pdfCollectorJob: Job? = null

    private fun onMoreLanguagesClick(view: View) {
        openMoreLanguagesDialog()
        actionViewModel.recordStep(28)
    }

    private fun openMoreLanguagesDialog() {
        // A new PdfDialog replaces the field on each call, and PdfFlowCollector reads the field
        // when a result arrives, so results go to the dialog opened last.
        mAgreementMoreLanguagesDialog = PdfDialog(requireContext())
        // The dialog is shown only while an activity is attached; its fragment manager is not
        // otherwise used.
        activity?.supportFragmentManager?.let { mAgreementMoreLanguagesDialog.show() }

        // Without a PDF URL on the agreement no load is requested, though the dialog is still
        // opened and a collector still starts.
        creditAgreement?.multiLanguagePdf?.pdfUrl?.let { pdfViewModel.loadPdf(it) }

        // The previous collector is cancelled on every call; this uses the view's lifecycle.
        pdfCollectorJob?.cancel()
        // Collection waits until the view lifecycle is at least created and ends when that
        // lifecycle is destroyed.
        pdfCollectorJob = viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            pdfViewModel.pdfStateFlow.collect(PdfFlowCollector(this@LoanRequestChannaAgreementFragment))
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // Validity — picker for execution/non-execution validity dates
    //
    // Opens ValidityDatePickerDialogFragment.create with two date
    // selectors (execution, non-execution) and the consent expiration date.
    // ════════════════════════════════════════════════════════════════════════

    private lateinit var editValidityDialog: ValidityDatePickerDialogFragment

    /**
     * Builds the two-date dialog from the current state, so reopening it preselects the dates
     * chosen earlier.
     */
    private fun showValidityDialog(view: View) {
        val fm = parentFragmentManager
        // Holds the consent expiration date parsed with the yyyyMMdd pattern into epoch
        // milliseconds; it is passed as secondValidityMaxDate, and a missing expiration date
        // leaves it null.
        val minDate = creditAgreement?.requestConsentExpirationDate?.let {
            DateFormatter.parseDate(it, "yyyyMMdd").time
        }
        // Stored Int dates are turned back into strings and formatted for display; a null date
        // becomes an empty string.
        val executionDate:    String = executionValidity?.toString()?.formatDateForDisplay() ?: ""
        val nonExecutionDate: String = nonExecutionValidity?.toString()?.formatDateForDisplay() ?: ""
        val consentDate:      String = creditAgreement?.requestConsentExpirationDate?.formatDateForDisplay() ?: ""

        editValidityDialog = ValidityDatePickerDialogFragment.create(
            showCloseButton            = true,
            title                      = StaticTextLookup.getText(202),
            firstValidityTitle         = StaticTextLookup.getText(215),
            firstValiditySelectedDate  = executionDate,
            secondValidityTitle        = StaticTextLookup.getText(216),
            secondValiditySelectedDate = nonExecutionDate,
            initialDate                = consentDate,
            secondValidityMaxDate      = minDate,
            negativeBtnText            = StaticTextLookup.getText(218),
        ) @JvmSerializableLambda { execVal, nonExecVal ->
            binding.validitySection.executionValidityText.text = if (execVal.isNotEmpty()) {
                // A non-empty choice is parsed back to the Int API form and shown through the
                // template. An empty one clears the stored date and restores the default label.
                executionValidity = execVal.parseDateToApi()
                StaticTextLookup.getText(187).formatTemplate(execVal)
            } else {
                executionValidity = null
                StaticTextLookup.getText(186)
            }
            binding.validitySection.nonExecutionValidityText.text = if (nonExecVal.isNotEmpty()) {
                // When empty, the label falls back to the consent expiration date, the same text
                // bindCreditAgreementData sets first, while the stored value becomes null.
                nonExecutionValidity = nonExecVal.parseDateToApi()
                StaticTextLookup.getText(188).formatTemplate(nonExecVal)
            } else {
                nonExecutionValidity = null
                StaticTextLookup.getText(188).formatTemplate(
                    creditAgreement?.requestConsentExpirationDate?.formatDateForDisplay() ?: ""
                )
            }
            // The dialog dismisses itself from its own callback through the field, which is
            // assigned before show is called.
            editValidityDialog.dismiss()
        }.also {
            // With isCancelable false, back presses and outside touches do not dismiss the dialog.
            it.isCancelable = false
            it.show(fm, "")
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // AddDates — single execution-date picker
    //
    // Opens ValidityDatePickerDialogFragment.create with one date selector
    // and updates `selectedDate`.
    // ════════════════════════════════════════════════════════════════════════

    private fun showExecutionDatePicker(fm: FragmentManager, view: View) {
        // Shares the editValidityDialog field with showValidityDialog, and the callback dismisses
        // whichever dialog the field holds; the second callback argument is ignored because only
        // one selector is set.
        editValidityDialog = ValidityDatePickerDialogFragment.create(
            showCloseButton            = true,
            title                      = StaticTextLookup.getText(203),
            firstValidityTitle         = StaticTextLookup.getText(204),
            firstValiditySelectedDate  = selectedDate?.toString()?.formatDateForDisplay() ?: "",
            negativeBtnText            = StaticTextLookup.getText(218),
        ) @JvmSerializableLambda { selectedDateUI, _ ->
            binding.eventsSection.executionDateText.text = if (selectedDateUI.isNotEmpty()) {
                // Same rule as the validity picker: a non-empty choice is stored as an Int date
                // and shown in the template, and an empty one sets null and the default label.
                selectedDate = selectedDateUI.parseDateToApi()
                StaticTextLookup.getText(195).formatTemplate(selectedDateUI)
            } else {
                selectedDate = null
                StaticTextLookup.getText(194)
            }
            editValidityDialog.dismiss()
        }.also {
            it.isCancelable = false
            it.show(fm, "")
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // Accepted — consent accepted, dates submitted
    // ════════════════════════════════════════════════════════════════════════

    private fun onAcceptClick(view: View) {
        // Consent type 1 marks acceptance; dates never picked are sent as null.
        consentType = 1
        agreementViewModel.submitCalculation(consentType, selectedDate, executionValidity, nonExecutionValidity)
    }

    // ════════════════════════════════════════════════════════════════════════
    // ClientRefuse — consent refused by client
    //
    // Shows a two-button dialog. The first button dismisses and sends
    // action 20; the second submits the calculation with consent type 2.
    // ════════════════════════════════════════════════════════════════════════

    private fun showClientRefuseDialog(view: View) {
        // On refusal the screen is tracked and the calculation submitted before the dialog is
        // dismissed; the other button only dismisses and records a step.
        createBitDialog(
            requireContext(),
            AppResources.dialogIcon,
            title           = StaticTextLookup.getText(67),
            message         = StaticTextLookup.getText(68),
            positiveText    = StaticTextLookup.getText(32),
            positiveAction  = {
                it.dismiss()
                actionViewModel.recordStep(20)
            },
            negativeText    = StaticTextLookup.getText(69),
            negativeAction  = {
                consentType = 2
                AnalyticsTracker.trackScreen("loan_error_hana_client_refuse", requireActivity())
                agreementViewModel.submitCalculation(consentType, selectedDate, executionValidity, nonExecutionValidity)
                it.dismiss()
            },
            closeBtnVisible = false,
        ).show()
        // Recorded when the dialog opens, before the user has picked either button.
        actionViewModel.recordStep(26)
    }

    // ════════════════════════════════════════════════════════════════════════
    // View creation — entry point
    // ════════════════════════════════════════════════════════════════════════

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = LoanChannaAgreementBinding.inflate(layoutInflater).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar event and the step are sent on every view creation, including when the view
        // is recreated.
        actionViewModel.fireAction(FlowEvent.ToolbarVisibilitySetting(true))
        actionViewModel.recordStep(20)
        AnalyticsTracker.trackScreen("loan_hana", requireActivity())
        // Created before the collectors start, since ActionFlowCollector and LoadingFlowCollector
        // use it on their first Loading result.
        bitLoadingDialog = MessageDialog.Builder().create(context, "", "", null)

        // The agreement is read once here; binding, the dialogs and the submissions all use this
        // snapshot.
        creditAgreement = agreementViewModel.creditAgreement

        bindCreditAgreementData()
        setupClickListeners()

        // Each flow gets its own coroutine because collect suspends until its flow completes, so
        // one coroutine could not collect all three at once.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            agreementViewModel.events.collect(ActionFlowCollector(this@LoanRequestChannaAgreementFragment))
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            agreementViewModel.uiState.collect(LoadingFlowCollector(this@LoanRequestChannaAgreementFragment))
        }
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            agreementViewModel.userDeclined.collect(DeclineFlowCollector(this@LoanRequestChannaAgreementFragment))
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // Bind CreditAgreement data to ViewBinding widget properties
    // ════════════════════════════════════════════════════════════════════════

    @SuppressLint("SetTextI18n")
    private fun bindCreditAgreementData() {
        binding.titleText.text  = StaticTextLookup.getText(175)
        binding.subtitleText.text  = StaticTextLookup.getText(176)
        binding.introText.text  = StaticTextLookup.getText(177)
        binding.introDetailsText.text  = StaticTextLookup.getText(178)
        binding.partyLabel.text = StaticTextLookup.getText(179)
        binding.partyNameText.text  = creditAgreement?.partyFullName
        // The id line depends on the id type code. With 1 the short id is appended directly to the
        // looked-up prefix, and with 4 a space, the short id, a comma and the country name follow.
        // Any other code, or a null agreement, leaves it empty.
        binding.partyIdText.text = when (creditAgreement?.partyIdTypeCode) {
            1    -> StaticTextLookup.getText(210) + creditAgreement?.partyShortId
            4    -> "${StaticTextLookup.getText(211)} ${creditAgreement?.partyShortId}, ${creditAgreement?.countryName}"
            else -> ""
        }
        binding.agreementLabel.text = StaticTextLookup.getText(180)
        binding.agreementDetailsText.text = StaticTextLookup.getText(181)
        binding.existingEventsLabel.text = StaticTextLookup.getText(182)
        // The label is shown only when the agreement has at least one existing event.
        if (creditAgreement?.existingEvents?.isNotEmpty() == true)
            binding.existingEventsLabel.show()
        binding.validityLabel.text = StaticTextLookup.getText(183)
        with(binding.validitySection) {
            titleText.text = StaticTextLookup.getText(184)
            with(creditRow) {
                // Picks the first credit whose indication is the string "1"; if none matches, the
                // description is empty.
                val credit = creditAgreement?.credits?.firstOrNull {
                    it.creditSystemSubCategoryIndication == "1"
                }
                descriptionText.text = credit?.creditSystemSubCategoryDesc ?: ""
                labelText.text  = StaticTextLookup.getText(185)
            }
            // These defaults match the labels the validity dialog writes back when a date is
            // cleared.
            executionValidityText.text  = StaticTextLookup.getText(186)
            nonExecutionValidityText.text  = StaticTextLookup.getText(188).formatTemplate(
                creditAgreement?.requestConsentExpirationDate?.formatDateForDisplay() ?: ""
            )
            noteText.text = StaticTextLookup.getText(189)
            editButton.text = StaticTextLookup.getText(190)
        }
        with(binding.eventsSection) {
            titleText.text = StaticTextLookup.getText(191)
            executionDateText.text  = StaticTextLookup.getText(194)
            noteText.text = StaticTextLookup.getText(189)
            editButton.text = StaticTextLookup.getText(190)
        }
        binding.consentTitle.text  = StaticTextLookup.getText(3)
        binding.consentText.text =
            StaticTextLookup.getText(196) + "\n\n" +
                    StaticTextLookup.getText(197) + "\n\n" +
                    StaticTextLookup.getText(198)
        // Today's date, formatted as dd.MM.yyyy, fills the date template when the data is bound
        // and is not refreshed later.
        binding.dateText.text = StaticTextLookup.getText(199).formatTemplate(DateFormatter.formatTimestamp(System.currentTimeMillis(), "dd.MM.yyyy"))
        binding.dateNoteText.text = StaticTextLookup.getText(200)
        binding.refuseButton.text  = StaticTextLookup.getText(213)
        binding.acceptButton.text = StaticTextLookup.getText(212)
        binding.footerText.text = StaticTextLookup.getText(214)
    }

    // ════════════════════════════════════════════════════════════════════════
    // Click Listeners
    // ════════════════════════════════════════════════════════════════════════

    private lateinit var binding: LoanChannaAgreementBinding

    /**
     * Listeners are attached only after binding has filled the labels.
     */
    private fun setupClickListeners() {
        with(binding) {
            showEventsButton.setOnClickListener { view: View ->
                onShowExistingEventsClick(view)
            }
            moreLanguagesButton.setOnClickListener { view: View ->
                onMoreLanguagesClick(view)
            }
            with(validitySection) {
                editButton.setOnClickListener { view: View ->
                    showValidityDialog(view)
                }
            }
            // The events-section picker captures parentFragmentManager once, here, while the
            // validity dialog looks it up again on each click.
            parentFragmentManager.let { fm ->
                with(eventsSection) {
                    editButton.setOnClickListener { view: View ->
                        showExecutionDatePicker(fm, view)
                    }
                }
                acceptButton.setOnClickListener { view: View ->
                    onAcceptClick(view)
                }
                refuseButton.setOnClickListener { view: View ->
                    showClientRefuseDialog(view)
                }
            }
        }
    }

    /**
     * Assigned in onViewCreated and used by all three result collectors; reading it earlier
     * throws, as the property is lateinit.
     */
    internal lateinit var bitLoadingDialog: MessageDialog
}
