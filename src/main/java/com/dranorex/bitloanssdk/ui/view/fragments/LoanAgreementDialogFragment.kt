/*
 * Shows a loan agreement PDF in a dialog. onCreate reads the "pdfAgreement" argument, asks the
 * view model to load it and records the start time. onViewCreated collects the view model's state
 * flow: on success, updateUI base64-decodes the response data into pdfBytes, renders it and
 * reveals the content and save controls, after keeping the loader up for at least one second; on
 * failure the dialog closes. Both the save button and a granted permission result save pdfBytes
 * through AgreementPdf and, when that returns true, open a confirmation dialog that logs an
 * analytics event and offers sharing. onDismiss closes that confirmation dialog if it is still
 * visible.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.ArrayMap
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.ralraro.response.common.GeneralPdfResponse
import com.dranorex.bitloanssdk.data.source.remote.staticapi.StaticTextLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.core.view.ViewCompat
import sdk.loans.core.R
import app.flow.model.FlowResult
import app.ui.binding.PdfControlsBinding
import app.loan.viewmodel.ImplementLoanViewModel
import legal.pdf.AgreementPdf
import legal.pdf.WindowCallbackWrapper
import legal.pdf.AnalyticsTracker

class LoanAgreementDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView, so it may only be touched from onViewCreated onward, including
     * inside updateUI.
     */
    private lateinit var binding: PdfControlsBinding

    /**
     * Set only in showSaveAgreementDialog, so onDismiss must check isInitialized before using it.
     */
    private lateinit var saveAgreementDialog: MessageDialogFragment

    private val viewModel: ImplementLoanViewModel by viewModels()

    private var pdfAgreement: String = ""
    /**
     * Stays null until a decode succeeds; until then the save button passes null to saveAgreement
     * and the permission path skips saving.
     */
    private var pdfBytes: ByteArray? = null

    /**
     * Set in onCreate and read by updateUI to measure how long the loader has been visible.
     */
    private var startTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoanAgreementDialogStyle)

        arguments?.let {
            pdfAgreement = it.getString("pdfAgreement") ?: ""
            // The bundle is cleared after reading, so any later read of these arguments falls back
            // to the empty string.
            it.clear()
        }
        viewModel.loadPdf(pdfAgreement)
        startTime = System.currentTimeMillis()
        setRetainInstance(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let {
            val callback = requireActivity()
            // The window's existing callback is kept and wrapped together with the hosting
            // activity.
            it.callback = WindowCallbackWrapper(it.callback, callback)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PdfControlsBinding.inflate(layoutInflater)
        return binding.rootView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setAccessibilityHeading(binding.firstLabel, true)
        bindTexts()
        // The loading state is cleared only by a successful decode in updateUI; if decoding fails,
        // the label stays in the loading state.
        binding.secondLabel.setLoading(true)
        binding.secondFrame.setOnClickListener(::handleSaveClick)
        binding.closeButton.setOnClickListener(::handleCloseClick)
        binding.firstButton.setOnClickListener(::handleCancelClick)

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.pdfUrlStateFlow.collect { result ->
                when (result) {
                    is FlowResult.Success<*> -> {
                        // The success payload is cast to GeneralPdfResponse; any state other than
                        // Success or Failure is ignored.
                        updateUI(result.response as GeneralPdfResponse)
                    }
                    is FlowResult.Failure -> {
                        dismiss()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun handleSaveClick(view: View) {
        // The confirmation dialog opens only when saveAgreement reports true.
        if (with(AgreementPdf) { saveAgreement(requireContext(), pdfBytes) }) {
            showSaveAgreementDialog()
        }
    }

    private fun handleCloseClick(view: View) {
        dismiss()
    }

    private fun handleCancelClick(view: View) {
        dismiss()
    }

    private fun updateUI(result: GeneralPdfResponse) {
        lifecycleScope.launch(Dispatchers.Default) {
            // keep page loader for at least 1 second
            val delta = System.currentTimeMillis() - startTime
            if (delta < 1000) {
                delay(1000 - delta)
            }
            // Back on Main because the following steps write to views.
            withContext(Dispatchers.Main) {
                // decoding the pdf from the response may fail with an IllegalArgumentException
                try {
                    // If the decode throws, pdfBytes keeps its earlier value and the content and
                    // save frames stay hidden.
                    pdfBytes = Base64.decode(result.data, Base64.DEFAULT)
                    binding.pdfView.fromBytes(pdfBytes)?.load()
                    binding.contentFrame.visibility = View.VISIBLE
                    binding.secondFrame.visibility = View.VISIBLE
                    binding.secondLabel.setLoading(false)
                } catch (ex: IllegalArgumentException) {
                    Log.e("LoanAgreementDialog", "Exception occurred while trying to preview pdf file", ex)
                }
            }
        }
    }

    private fun bindTexts() {
        binding.firstLabel.text = StaticTextLookup.getText(127)
        binding.secondButton.text = StaticTextLookup.getText(128)
        binding.firstButton.text = StaticTextLookup.getText(32)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 242 is handled; any other code is ignored.
        if (requestCode == 242) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The file is saved only when the first result is granted and pdfBytes is
                // non-null; the dialog opens only if saveToDownloads returns true.
                if (pdfBytes?.let { with(AgreementPdf) { it.saveToDownloads() } } == true) {
                    showSaveAgreementDialog()
                }
            } else {
                // An empty or denied result shows a short toast instead.
                Toast.makeText(requireContext(), "לא ניתן לשמור את הקובץ ללא מתן הרשאה", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    private fun showSaveAgreementDialog() {
        // track custom save agreement event
        AnalyticsTracker.trackCustomEvent(
            "loan_action" to ArrayMap<String, String>().apply { put("loan_action", "save_agreement") },
            AnalyticsTracker.AnalyticsProvider.FirebaseProvider
        )

        // The second action closes the dialog first, then shares pdfBytes if they exist.
        saveAgreementDialog = MessageDialogFragment.newInstance(
            StaticTextLookup.getText(137),
            StaticTextLookup.getText(138) + "\n\n" + StaticTextLookup.getText(139),
            R.drawable.ic_save_agreement,
            StaticTextLookup.getText(32),
            @JvmSerializableLambda { saveAgreementDialog.dismiss() },
            StaticTextLookup.getText(140),
            @JvmSerializableLambda {
                saveAgreementDialog.dismiss()
                pdfBytes?.let { AgreementPdf.shareAgreement(requireContext(), it) }
            },
            true
        ).also { dialog -> dialog.show(parentFragmentManager, "") }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The guard covers closing the fragment without ever having opened the confirmation
        // dialog.
        if (this::saveAgreementDialog.isInitialized) {
            saveAgreementDialog.let { sad ->
                if (sad.isVisible) {
                    sad.dismiss()
                }
            }
        }
    }

    companion object {
        /**
         * The string is stored under "pdfAgreement", the same key onCreate reads.
         */
        fun newInstance(agreementPdf: String) =
            LoanAgreementDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("pdfAgreement", agreementPdf)
                }
            }
    }

}
