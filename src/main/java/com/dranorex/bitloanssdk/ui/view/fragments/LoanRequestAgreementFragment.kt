/*
 * Shows a loan agreement PDF that arrives as Base64 text from the screen's view model, and lets
 * the user save it, share it or leave the flow. onCreateView inflates the binding. onViewCreated
 * then fills the static texts, starts a collector that decodes each emitted value into pdfBytes
 * and loads it into the viewer, and wires three click handlers. pdfBytes is the state shared by
 * the save handler, the permission callback and the share action. Step numbers, toolbar visibility
 * and the exit event all go to the activity-scoped shared view model.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.ArrayMap
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bit.bitui.component.ActionDialog
import com.bit.bitui.component.DialogButton
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import app.resources.AppResources
import app.resources.LayoutIds
import app.ui.binding.PdfDialogBinding
import app.flow.model.ExitReason
import app.flow.model.FlowEvent
import app.loan.viewmodel.SharedViewModel
import app.loan.viewmodel.SummaryViewModel
import legal.pdf.AgreementPdf
import legal.pdf.AnalyticsTracker
import kotlinx.coroutines.flow.FlowCollector

class LoanRequestAgreementFragment : Fragment() {

    /**
     * Assigned in onCreateView, which the lifecycle runs before onViewCreated and before any click
     * handler can fire.
     */
    private lateinit var binding: PdfDialogBinding
    /**
     * Created only in showSaveAgreementDialog, so code elsewhere must check isInitialized before
     * touching it.
     */
    private lateinit var saveAgreementDialog: MessageDialogFragment
    /**
     * Null until the collector first decodes a value. A later decode that throws leaves the
     * previous bytes in place.
     */
    private var pdfBytes: ByteArray? = null
    private val agreementViewModel: SummaryViewModel by viewModels()
    private val sharedViewModel: SharedViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent from onCreate, so it fires once per fragment instance rather than on every view
        // recreation.
        sharedViewModel.fireAction(FlowEvent.ToolbarVisibilitySetting(showToolbar = true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedViewModel.recordStep(80)
        AnalyticsTracker.trackScreen("loan_agreement", requireActivity())

        ViewCompat.setAccessibilityHeading(binding.titleText, true)
        bindTexts()

        // Collection runs while the lifecycle is at least STARTED, and each emitted value replaces
        // the current preview.
        lifecycleScope.launchWhenStarted {
            agreementViewModel.selectedText.collect(PdfPreviewCollector(this@LoanRequestAgreementFragment))
        }

        // The cancel frame saves, the first button navigates, and the confirm button opens the
        // decline dialog.
        binding.cancelFrame.setOnClickListener { handleSaveClick(it) }
        binding.firstButton.setOnClickListener { handleBackClick(it) }
        binding.confirmButton.setOnClickListener { handleDeclineClick(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses the fragment's own layoutInflater instead of the inflater parameter, and does not
        // attach to the container.
        binding = PdfDialogBinding.inflate(layoutInflater)
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses a save dialog that is still visible so it does not outlive the view. The
        // isInitialized guard covers the case where it was never shown.
        if (::saveAgreementDialog.isInitialized && saveAgreementDialog.isVisible) saveAgreementDialog.dismiss()
    }

    private fun bindTexts() {
        binding.titleText.text = StaticTextLookup.getText(127)
        binding.cancelButton.text = StaticTextLookup.getText(128)
        binding.subtitleText.text = StaticTextLookup.getText(129)
        binding.firstButton.text = StaticTextLookup.getText(103)
        binding.confirmButton.text = StaticTextLookup.getText(131)
    }

    private fun handleSaveClick(view: View) {
        val ctx = requireContext()
        // saveAgreement is called in AgreementPdf's scope and may receive null bytes if no preview
        // has been decoded yet. The confirmation dialog appears only when it returns true.
        if (with(AgreementPdf) { saveAgreement(ctx, pdfBytes) }) {
            showSaveAgreementDialog()
        }
    }

    private fun handleBackClick(view: View) {
        val action = LoanAgreementNavigation.createAction()
        findNavController().navigate(action)
    }

    private fun handleDeclineClick(view: View) {
        ActionDialog.ActionDialogBuilder()
            .setTitle(StaticTextLookup.getText(66))
            .setMessage(StaticTextLookup.getText(141))
            .setContentLayout(context, LayoutIds.dialogLayout)
            .setBackgroundRes(AppResources.dialogBackground)
            .setWidth(300)
            .setCloseButtonVisible(false)
            .addButton(
                DialogButton(LayoutIds.buttonNegative, StaticTextLookup.getText(142), 1,
                    { di, _ -> di.dismiss() })
            )
            .addButton(
                DialogButton(LayoutIds.buttonPositive, StaticTextLookup.getText(69), 3,
                    { di, _ ->
                        di.dismiss()
                        // Declining ends the flow (after the exit popup) with the declined-agreement
                        // reason, so the exit is reported as a normal result, not an error.
                        sharedViewModel.fireAction(FlowEvent.Exit(showExitPopup = true, exitReason = ExitReason.RESULT_FLOW_USER_DECLINED_AGREEMENT))
                    })
            )
            .buildAndShow(context)
        // Recorded as soon as the dialog is shown, whichever button is pressed later.
        sharedViewModel.recordStep(84)
    }

    private fun showSaveAgreementDialog() {

        // Sent only to the Firebase provider, as an event name paired with a one-entry map.
        AnalyticsTracker.trackCustomEvent(
            "loan_action" to ArrayMap<String, String>().apply { put("loan_action", "save_agreement") },
            AnalyticsTracker.AnalyticsProvider.FirebaseProvider
        )
        sharedViewModel.recordStep(82)

        // The lambdas read the saveAgreementDialog property when clicked, so they act on the
        // newest instance. The property is reassigned on every successful save. The annotation
        // makes them serializable.
        saveAgreementDialog = MessageDialogFragment.newInstance(
            StaticTextLookup.getText(137),
            StaticTextLookup.getText(138) + "\n\n" +
                StaticTextLookup.getText(139),
            AppResources.dialogIcon,
            StaticTextLookup.getText(32),
            @JvmSerializableLambda { saveAgreementDialog.dismiss() },
            StaticTextLookup.getText(140),
            @JvmSerializableLambda {
                saveAgreementDialog.dismiss()
                // Sharing is skipped while pdfBytes is null.
                pdfBytes?.let { AgreementPdf.shareAgreement(requireContext(), it) }
            },
            true
        )
        saveAgreementDialog.show(parentFragmentManager, "")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Any other request code is ignored. Only the first grant result is checked.
        if (requestCode == 242) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Shows the dialog only when bytes exist and saveToDownloads, called in
                // AgreementPdf's scope, returns true.
                if (pdfBytes?.let { with(AgreementPdf) { it.saveToDownloads() } } == true) {
                    showSaveAgreementDialog()
                }
            } else {
                // Reached when the result array is empty or the first permission was denied.
                Toast.makeText(requireContext(), "לא ניתן לשמור את הקובץ ללא מתן הרשאה", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Decodes the Base64 agreement text and shows it in the PDF view.
    private class PdfPreviewCollector(private val fragment: LoanRequestAgreementFragment) : FlowCollector<Any?> {
        /**
         * The value must be a String. Only IllegalArgumentException from malformed Base64 is
         * caught, which leaves the view unchanged.
         */
        override suspend fun emit(value: Any?) {
            // Base64 text is ASCII, so each character becomes one byte. For example, 4 characters
            // decode to 3 bytes.
            val pdfFileB64 = (value as String).toByteArray()
            try {
                fragment.pdfBytes = Base64.decode(pdfFileB64, Base64.DEFAULT)
                // load runs only if fromBytes returns a non-null configurator.
                fragment.binding.pdfView.fromBytes(fragment.pdfBytes)?.load()
            } catch (e: IllegalArgumentException) {
                Log.e("LoanAgreementFragment", "Exception occurred while trying to preview pdf file", e)
            }
        }
    }

    companion object

}
