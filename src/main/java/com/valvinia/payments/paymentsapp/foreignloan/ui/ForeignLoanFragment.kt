/*
 * Shows an external loan page in a WebView inside a flow frame and exits the flow on the first
 * navigation the page attempts. newInstance stores the ForeignLoanResponse in the arguments.
 * onContentViewReady reads it back, takes its foreignLoanUrl, configures the WebView and installs
 * a client. The page loads only from the internet-connection dialog callback. Any link the page
 * then follows goes to ForeignLoanViewModel for tracking before EXIT is submitted.
 */
package com.valvinia.payments.paymentsapp.foreignloan.ui

import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.ForeignLoanResponse
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

/**
 * The private constructor forces creation through newInstance, so the response always travels in
 * the arguments.
 */
class ForeignLoanFragment private constructor() : FrameFlowFragment() {

    private val viewModel: ForeignLoanViewModel by viewModels()
    /**
     * Filled in onContentViewReady. It stays empty when the arguments hold no response or the
     * response has no URL.
     */
    private var loanUrl: String = ""
    /**
     * Stays null if R.id.loanCalWebView is not found. Every use is null-safe, so WebView calls
     * then do nothing.
     */
    private var webView: WebView? = null
    private var loanResponse: ForeignLoanResponse? = null

    companion object {

        fun newInstance(response: ForeignLoanResponse?): ForeignLoanFragment {
            val fragment = ForeignLoanFragment()
            val args = Bundle()
            // This key must match the one read in onContentViewReady. A null response is stored
            // as-is and later yields no URL.
            args.putParcelable("urls_foreign", response)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_webview_foreign_loan, container, false)
    }

    override fun onBindStep(v: View?, bundle: Any?) = Unit

    override fun onContentViewReady(view: View?) {
        super.onContentViewReady(view)
        // Settings are applied before the client is installed, and loading happens last, inside
        // setupWebViewClient.
        loanResponse = arguments?.getParcelable("urls_foreign")
        loanUrl = loanResponse?.foreignLoanUrl ?: ""
        webView = view?.findViewById(R.id.loanCalWebView)

        configureWebSettings()

        setupWebViewClient()


    }

    override fun onRootViewReady(view: View?) {
    }


    private fun configureWebSettings() {
        webView.apply {
            this?.settings?.domStorageEnabled =
                true // Enable DOM storage API for websites to store data
            this?.settings?.javaScriptEnabled = true // Enable JavaScript
            this?.settings?.cacheMode =
                WebSettings.LOAD_NO_CACHE // Disable caching for fresh content
            this?.settings?.javaScriptCanOpenWindowsAutomatically = true
            // Context.deleteDatabase removes app databases with these names and simply returns
            // false when a database is absent.
            this?.context?.deleteDatabase("webviewCache.db")
            this?.context?.deleteDatabase("webview.db")
            this?.clearCache(true) // Clear cache to ensure fresh content
            this?.settings?.mediaPlaybackRequiresUserGesture = false
        }
    }

    private fun setupWebViewClient() {
        // The loader is hidden only by onPageFinished or by an SSL error.
        flowActivity.showLoader()

        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                flowActivity.hideLoader()
            }

            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // By default, super cancels the load. The user then sees a generic error whose
                // action opens the system-test dialog, and that dialog's callback exits the flow.
                super.onReceivedSslError(view, handler, error)
                flowActivity.hideLoader()
                val context = context
                val error = DefaultRestError()
                ErrorHandler.showError(context, error, NamedRunnable {
                    DialogFactory.handleConnectionError(
                        context,
                        DialogFactory.ConnectionErrorType.SYSTEM_TEST
                    ) {
                        submitResult(NavigationAction.EXIT, null)
                    }
                })

            }

            // Returning true stops the WebView from loading any URL the page navigates to. The URL
            // is instead classified for tracking in the dialog callback, and then the flow exits.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val context = context
                DialogFactory.handleConnectionError(
                    context,
                    DialogFactory.ConnectionErrorType.SYSTEM_TEST
                ){
                    viewModel.handleRedirect(loanResponse, request?.url)
                    submitResult(NavigationAction.EXIT, null)
                }
                return true
            }
        }
        // The loan URL loads only when this internet-connection dialog helper invokes its
        // callback.
        DialogFactory.handleConnectionError(
            context,
            DialogFactory.ConnectionErrorType.INTERNET_CONNECTION
        ) {
            loadLoanUrl()
        }
    }

    private fun loadLoanUrl() {
        webView?.loadUrl(loanUrl)
    }

}
