/*
 * Shows a summary of legal terms, lets the user open the full terms in a WebView, and records
 * their approval. createView inflates the layout and fills the summary bullets from the static
 * settings. onContentViewReady then reads the "required" argument, subscribes to TermsViewModel,
 * asks it to fetch the terms and wires the listeners. The view model supplies the terms URL and an
 * error flag, and that flag decides whether the full-terms link opens the WebView or an error
 * dialog. Approval is refused with a warning until the summary has been scrolled to its end or
 * cannot scroll any further.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpScrollView
import com.bit.bitui.component.BnhpTextView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.TermsViewModel
import com.valvinia.payments.paymentsapp.entities.app.enums.DetailsScreens
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.DummyRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.CrashReporter
import androidx.core.view.isVisible

class ReadAgreementFragment : FrameFlowFragment() {

    companion object Factory {
        /**
         * Stores the flag under the "required" key, which onContentViewReady reads back with the
         * same key string.
         */
        fun newInstance(isRequired: Boolean): ReadAgreementFragment {
            val args = Bundle().apply {
                putBoolean("required", isRequired)
            }
            val frag = ReadAgreementFragment()
            frag.arguments = args
            return frag
        }
    }

    override fun getDefaultBackground(): Int = R.drawable.read_agreement_background
    /**
     * Holds the latest closeEvent value; while true, the full-terms link opens the error dialog
     * instead of the WebView.
     */
    private var hasError: Boolean = false
    /**
     * handleErrorChange shows the error dialog as soon as an error arrives only when this is true;
     * otherwise the error appears on the next link tap.
     */
    private var errorDialogEnabled = false
    private var termsInflated = false
    private var summaryLoaded = false
    private val viewModel: TermsViewModel by viewModels()
    /**
     * Set by the scroll listener's onScrollToEnd and not reset here, so once the end is reached,
     * continuing no longer checks the scroll position.
     */
    var scrolledToEnd: Boolean = false
    /**
     * Stays true unless the arguments say otherwise, and is passed to fetchTerms, so it must be
     * read before requestTerms runs.
     */
    private var required = true
    private var termsUrl = ""
    /**
     * Key used to look up the error dialog's title and content in StaticFileStore.mutual.
     */
    private val errorCode = 1117

    /**
     * bindTerms works on the freshly inflated view passed to it rather than on requireView().
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dialog_read_agreement, container, false).apply {
                bindTerms(this)
            }

    override fun onContentViewReady(view: View) {
        // With no arguments, required keeps its default of true and the toolbar and approve button
        // stay as the layout sets them.
        arguments?.apply {
            required = getBoolean("required")
            // Optional mode is for reading only: it shows the toolbar with back and exit and hides
            // the approve button.
            if (!required) {
                requireView().findViewById<ConstraintLayout>(ViewIds.toolbar_layout).visibility = View.VISIBLE
                requireView().findViewById<BnhpButton>(ViewIds.approve_button).visibility = View.GONE
                requireView().findViewById<ImageButton>(ViewIds.back_button).setOnClickListener(::onBackClick)
                requireView().findViewById<ImageButton>(ViewIds.exit_button).setOnClickListener(::onExitClick)
            }
        }

        // required has been set above, so requestTerms sends the right mode to fetchTerms.
        observeViewModel()
        requestTerms()
        setupListeners()
    }

    private fun onBackClick(view: View) {
        // While the WebView is showing, back first steps through its history. With no history
        // left, it restores the summary and also submits BACK, so the flow leaves this screen
        // rather than only returning to the summary.
        if (requireView().findViewById<View>(ViewIds.terms_web_view).isVisible) {
            requireView().findViewById<WebView>(ViewIds.terms_web_view)?.apply {
                if (canGoBack()) {
                    goBack()
                    return
                }
            }
            requireView().findViewById<BnhpScrollView>(ViewIds.terms_scroll_view).visibility = View.VISIBLE
            requireView().findViewById<WebView>(ViewIds.terms_web_view).visibility = View.INVISIBLE
            submitResult(NavigationAction.BACK, null)
        } else submitResult(NavigationAction.BACK, null)
    }

    private fun onExitClick(view: View) {
        submitResult(NavigationAction.EXIT, null)
    }

    /**
     * Direction 1 means downward. Content shorter than the viewport cannot scroll, so in that case
     * continuing passes without the warning even if scrolledToEnd is false.
     */
    private fun onContinueClick(view: View) {
        if (!scrolledToEnd && requireView().findViewById<BnhpScrollView>(ViewIds.terms_scroll_view).canScrollVertically(1)) {
            DialogFactory.createBaseBuilder(context, getString(R.string.fragment_on_boarding_warning_title),
                    getString(R.string.fragment_on_boarding_warning_content), DialogButton(getString(R.string.fragment_on_boarding_warning_continue), DialogInterface.OnClickListener { dialog, which ->
                dismissWarningDialog(dialog, which)
            })).buildAndShow(context)
            return
        } else {
            // The approval flag is set before the request and before moving on. The flow continues
            // at once, without waiting for updateLegalAgreement to answer.
            StaticFileStore.agreementDetails.legalAgreementApprovalIndication = true
            // The approval is sent to the server only when the stored loginPage is
            // DONE_REGISTRATION. It uses the stored agreement serial id and device id, and on any
            // other page only the local flag changes.
            if (StaticFileStore.agreementDetails.loginPage == DetailsScreens.DONE_REGISTRATION) {
                ApiClientFactory.getExtendedClient().updateLegalAgreement(StaticFileStore.agreementDetails.agreementSerialId, StaticFileStore.agreementDetails.deviceId, DummyRequest())
                        .enqueue(object : NetworkCallback<DefaultRestEntity>() {
                            // Both outcomes are ignored, so a failed request leaves the local
                            // approval flag set.
                            override fun onRestError(error: DefaultRestError) {
                            }

                            override fun onData(result: DefaultRestEntity) {
                            }

                        })
            }
            // Continues with a non-null result object that carries no data.
            submitResult(NavigationAction.CONTINUE, Any())
        }
    }

    private fun dismissWarningDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * hasError holds the latest closeEvent value, so an error reported after the screen opened
     * still redirects this tap to the dialog.
     */
    private fun onTermsClick(view: View) {
        if (hasError) {
            showErrorDialog()
        } else {
            showTermsWebView()
        }
    }

    /**
     * Title and content come from the same errorCode entry, looked up once for each.
     */
    private fun showErrorDialog() {
        DialogFactory.createOrangePinkDialog(
                context,
                StaticFileStore.mutual.getErrorWithTitleForCode(errorCode).title,
                StaticFileStore.mutual.getErrorWithTitleForCode(errorCode).content,
                DialogButton(requireContext().getString(R.string.dialog_close), DialogInterface.OnClickListener { dialog, which -> dismissErrorDialog(dialog, which) })
                ,
                null,
                false
        )
                .show()
    }

    private fun dismissErrorDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun setupListeners() {
        requireView().findViewById<BnhpTextView>(ViewIds.full_terms_link).setOnClickListener(::onTermsClick)
        // Only onScrollToEnd has an effect; the other callbacks do nothing.
        requireView().findViewById<BnhpScrollView>(ViewIds.terms_scroll_view).setScrollToEndListenre(object : BnhpScrollView.ScrollViewListener {
            override fun onScrollToEnd() {
                scrolledToEnd = true
            }

            override fun onOverScrollReleased() {
            }

            override fun onBounceBackFinished() {
            }

        })
        requireView().findViewById<BnhpButton>(ViewIds.approve_button).setOnClickListener(::onContinueClick)

    }

    private fun setTermsUrl(data: String) {
        termsUrl = data
    }

    /**
     * The scroll view becomes INVISIBLE, so it keeps its layout space. The transparent background
     * lets the fragment background show through, and a plain WebViewClient keeps links loading
     * inside this WebView instead of handing them to another app.
     */
    private fun showTermsWebView() {
        requireView().findViewById<WebView>(ViewIds.terms_web_view).visibility = View.VISIBLE
        requireView().findViewById<BnhpScrollView>(ViewIds.terms_scroll_view).visibility = View.INVISIBLE
        requireView().findViewById<WebView>(ViewIds.terms_web_view).setBackgroundColor(ResourcesCompat.getColor(requireContext().resources, R.color.transparent, null))
        requireView().findViewById<WebView>(ViewIds.terms_web_view).webViewClient = WebViewClient()
        // termsUrl starts empty and is filled only when getTermsHtmlValue emits. A tap before that loads
        // the empty string.
        requireView().findViewById<WebView>(ViewIds.terms_web_view).loadUrl(termsUrl)
    }

    private fun observeViewModel() {
        // Each emission replaces termsUrl, and the WebView reads it only when it is shown.
        viewModel.getTermsHtmlValue().observe(viewLifecycleOwner, { setTermsUrl(it) })
        viewModel.closeEvent.observe(viewLifecycleOwner, { handleErrorChange(it) })
    }

    /**
     * Skipped when the fragment has no context, and then no terms URL or error flag arrive.
     */
    private fun requestTerms() {
        context?.let {
            viewModel.fetchTerms(it, required)
        }
    }

    /**
     * The flag is kept even when no dialog is shown, so a later tap on the link can show it.
     */
    private fun handleErrorChange(it: Boolean) {
        hasError = it
        if (it && errorDialogEnabled)
            showErrorDialog()
    }

    /**
     * Adds one inflated bullet row to the container for each summary item. If the settings are
     * missing or throw, the MAIN_TERMS crash type is reported, both loaded flags stay false, and
     * any rows added before the failure remain.
     */
    private fun bindTerms(view: View) {
        try {

            view.findViewById<BnhpTextView>(ViewIds.terms_title).text = StaticFileStore.mutual.settings.info.summaryTerms.title
            view.findViewById<BnhpTextView>(ViewIds.terms_subtitle).text = StaticFileStore.mutual.settings.info.summaryTerms.subtitle
            for (item in StaticFileStore.mutual.settings.info.summaryTerms.items) {
                // Inflated with a null parent, so the row's root layout_ attributes are not
                // applied until addView gives it default parameters.
                val itemView = LayoutInflater.from(context).inflate(R.layout.main_terms_bullet_item, null) as LinearLayout
                itemView.findViewById<BnhpTextView>(ViewIds.bullet_text).text = item
                view.findViewById<LinearLayout>(ViewIds.terms_bullets_container).addView(itemView)
            }

            termsInflated = true
            summaryLoaded = true
        } catch (e: Exception) {
            CrashReporter.dispatcher.report(CrashReporter.CrashType.MAIN_TERMS)
        }
    }

    override fun onBindStep(fragmentView: View, data: Any?) {
    }

    override fun onRootViewReady(fragmentView: View) {

    }
}
