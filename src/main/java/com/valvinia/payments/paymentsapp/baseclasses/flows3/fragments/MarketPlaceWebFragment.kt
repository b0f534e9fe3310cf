/*
 * Hosts a web page described by MarketPlaceDataModel and ends the step when the page navigates to
 * an address starting with the redirect identifier, passing that URL on with CONTINUE. onBindStep
 * stores the model. If the URL and businessName are non-empty and configWebView is set, it
 * configures the WebView and loads the page. If either is empty, it shows an error dialog that
 * exits. Loading shows progress and a loading dialog, starts a 4-second timer and installs a
 * client. finishIfReady calls onFlowDone once the page has finished and either the timer ran out
 * or the dialog callback fired. Links to another host open outside the app.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.AppLogger
import java.net.URL

class MarketPlaceWebFragment : FrameFlowFragment() {

    private var webView: WebView? = null
    private var loadingUrl: String? = null
    /**
     * Prefix marking the page's return address. While it is null, no navigation ends the step.
     */
    private var redirectIdentifier: String? = null
    /**
     * Latch that lets finishIfReady call onFlowDone only once.
     */
    private var finished: Boolean = false
    /**
     * Set by the timer's onFinish or by the loading dialog callback. It is one of the two gates in
     * finishIfReady.
     */
    private var timeoutElapsed: Boolean = false
    /**
     * Set only when the exact requested URL finishes loading. It is the other gate in
     * finishIfReady.
     */
    private var pageLoaded: Boolean = false
    /**
     * An empty value after binding makes onBindStep show the error dialog instead of loading.
     */
    private var businessName: String = ""

    override fun getDefaultBackground() = R.color.transparent

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_buyme, container, false)

        webView = view.findViewById(R.id.buyMeWebView)
        return view
    }


    /**
     * clearCache runs outside the try, so only failures in clearing history or deleting the
     * databases are logged. With no context the deletes are skipped.
     */
    private fun clearWebViewCache(webView: WebView) {
        webView.clearCache(true)
        try {
            webView.clearHistory()
            context?.deleteDatabase("webview.db")
            context?.deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            AppLogger.errorFormat(TAG, "A problem clearing the webview cache, exception message %s", e.message)
        }
    }

    /**
     * Called only from onBindStep, after loadingUrl has been stored.
     */
    private fun configureWebView() {
        webView?.apply {
            // 0 is a fully transparent colour, so the fragment's transparent background shows
            // through.
            setBackgroundColor(0)
            this.setNetworkAvailable(true)
            settings.javaScriptEnabled = true
            isLongClickable = false
            settings.domStorageEnabled = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.setAppCacheEnabled(false)
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            // Fixes text scaling at 100 percent.
            settings.textZoom = 100

            cancelLongPress()

            loadPage(this, loadingUrl)
        }
    }

    /**
     * Title and content both come from the stored error entry for code 1117. OK dismisses the
     * dialog and exits the flow with an empty result.
     */
    private fun showErrorDialog() {
        val dialog = DialogFactory.createBaseDialog(context,
            StaticFileStore.getMutual().getErrorWithTitleForCode(1117).title,
            StaticFileStore.getMutual().getErrorWithTitleForCode(1117).content,
            false,
            null,
            DialogButton(getString(R.string.dialog_ok), { dialogInterface, _ ->

                dialogInterface.dismiss()
                submitResult(NavigationAction.EXIT, "")
            })
        )

        dialog.show()
    }

    private fun proceedWithUrl(url: String) {
        submitResult(NavigationAction.CONTINUE, url)
    }

    /**
     * Progress, the loading dialog and the timer start before the client is set and the URL loads,
     * so the 4-second wait counts from here. A null URL loads an empty string.
     */
    private fun loadPage(webView: WebView, loadUrl: String?) {
        flowActivity.showProgress()
        clearWebViewCache(webView)
        showLoadingDialog()

        startLoadingTimer()

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {

                // Only the finish of the exact requested URL counts. If the page redirects to a
                // different address, pageLoaded stays false and onFlowDone is never reached.
                if (loadUrl.equals(url)) {
                    pageLoaded = true
                    finishIfReady()
                }
            }

            // Ends progress and shows the error dialog, whose OK exits the flow.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
                flowActivity.onFlowDone()
                showErrorDialog()
            }

            // Returning true keeps the WebView from loading the request, and returning false lets
            // it load.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (null != request && redirectIdentifier != null) {
                    val url: String = request.url.toString()

                    if (url.startsWith(redirectIdentifier!!)) {
                        // The WebView is hidden and the matching URL is submitted. Returning false
                        // still lets the WebView go on to that address.
                        view?.visibility = View.INVISIBLE
                        proceedWithUrl(request.url.toString())
                        return false
                    }
                }
                // URL(loadUrl) relies on onBindStep having rejected an empty URL. A null request
                // yields a null host, which never equals the loaded page's host.
                val requestedDomain = request?.url?.host
                val buttonPressedDomain = URL(loadUrl)
                // Links leaving the loaded page's host are opened outside the app
                if (!requestedDomain.equals(buttonPressedDomain.host)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request?.url.toString()))
                    this@MarketPlaceWebFragment.context?.let {
                        ContextCompat.startActivity(it, intent, null)
                    }

                    return true
                }

                // Same host as the loaded page, so the WebView handles the navigation itself.
                return false
            }
        }

        webView.loadUrl(loadUrl ?: "")
    }

    private fun startLoadingTimer() {
        // Counts TIME_TO_LOAD, 4000 ms, in 1-second ticks that do nothing. Only onFinish matters.
        object : CountDownTimer(TIME_TO_LOAD.toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                timeoutElapsed = true

                finishIfReady()
            }
        }.start()
    }

    private fun showLoadingDialog() {
        // The $$$ placeholder in the loading text is replaced by businessName. The dialog callback
        // counts as the timeout having elapsed, so it can end the wait early once the page has
        // loaded.
        flowActivity.showDialog(StaticFileStore.getMutual().appTexts.flowMarketPlaceLoadingText.replace("\$\$\$", businessName),
                StaticFileStore.getMutual().appTexts.flowMarketPlaceLoadingBoldText, { _, _ ->
            timeoutElapsed = true


            finishIfReady()
        })
    }


    /**
     * For example, if the page finishes at 1.5 s, nothing happens until the timer ends at 4 s. If
     * the page finishes at 6 s, the timer has already set its flag, so onFlowDone runs right then.
     */
    private fun finishIfReady() {
        if (!finished && pageLoaded && timeoutElapsed) {
            finished = true
            timeoutElapsed = true
            flowActivity.onFlowDone()
        }
    }

    override fun onPause() {
        super.onPause()

        // Hidden while paused and made visible again in onResume.
        webView?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        webView?.visibility = View.VISIBLE
    }

    override fun onRootViewReady(fragmentView: View) {

    }

    override fun onBindStep(fragmentView: View, data: Any?) {
        // data must be a MarketPlaceDataModel, since the as cast throws otherwise.
        val dataModel = data as MarketPlaceDataModel
        this.loadingUrl = dataModel.loadingUrl
        this.redirectIdentifier = dataModel.redirectIdentifier
        this.businessName = dataModel.businessName

        if (!loadingUrl.isNullOrEmpty() && businessName.isNotEmpty()) {
            if (dataModel.configWebView) {
                configureWebView()
            }
        } else {
            showErrorDialog()
        }
    }

    /**
     * These setters change the gates directly but do not call finishIfReady, so the change only
     * matters at the next check.
     */
    fun setPageLoaded(pageLoaded: Boolean) {
        this.pageLoaded = pageLoaded
    }

    fun setTimeoutElapsed(timeoutElapsed: Boolean) {
        this.timeoutElapsed = timeoutElapsed
    }


    /**
     * configWebView defaults to true. With it false, binding stores the values but loads nothing.
     */
    data class MarketPlaceDataModel(
        val loadingUrl: String,
        val redirectIdentifier: String,
        val configWebView: Boolean = true,
        val businessName: String)

    companion object Factory {
        private const val TIME_TO_LOAD = 4 * 1000
        private val TAG = MarketPlaceWebFragment::class.java.simpleName

        fun newInstance(): MarketPlaceWebFragment {
            return MarketPlaceWebFragment()
        }
    }
}
