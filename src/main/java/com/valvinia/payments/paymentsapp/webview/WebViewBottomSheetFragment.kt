package com.valvinia.payments.paymentsapp.webview

import android.annotation.SuppressLint
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ProgressBar
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.dialogs.BottomSheetBase
import com.valvinia.payments.paymentsapp.binding.WebViewBinding
import java.net.URI

@Suppress("LeakingThis")
/**
 * A base [BottomSheetBase] subclass that displays a web page inside a [WebView].
 *
 * The constructor accepts an optional [title] and [action].  When [title] is non-null
 * the web container header is shown with the title and the host of the url.  When [action]
 * is non-null, clicking the header's image button invokes it and dismisses the sheet.
 *
 * Subclasses can override [onPageLoaded], [onSslError], and [shouldOverrideNavigation]
 * to customize the WebView behavior.
 */
open class WebViewBottomSheetFragment(
    private var url: String,
    private val title: String? = null,
    private val action: (() -> Unit)? = null
) : BottomSheetBase<WebViewBinding>() {

    companion object {}

    override val backgroundResId get() = R.drawable.rounded_bottom_sheet
    override fun shouldShowContainer() = false
    override fun usesContentHeight() = true

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(url: String) {
        val webView = binding.webView

        webView.setNetworkAvailable(true)
        webView.isLongClickable = false

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        webView.cancelLongPress()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@WebViewBottomSheetFragment.view?.findViewById<ProgressBar>(ViewIds.progressBar)?.visibility = View.GONE
                onPageLoaded(view, url)
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                onSslError(view, handler, error)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                shouldOverrideNavigation(view, request)
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        webView.loadUrl(url)
    }

    private fun bindHeader() {
        if (title != null) {
            view?.findViewById<View>(ViewIds.webContainerHeader)!!.visibility = View.VISIBLE
            view?.findViewById<View>(ViewIds.webContainerHeader)!!.findViewById<BnhpTextView>(ViewIds.headerTitle)!!.text = title
            try {
                val host = URI(url).host
                view?.findViewById<View>(ViewIds.webContainerHeader)?.findViewById<BnhpTextView>(ViewIds.headerDomain)?.text = host
            } catch (_: Exception) { /* URL parse failed - domain row keeps its layout text */ }
        }

        if (action != null) {
            view?.findViewById<View>(ViewIds.webContainerHeader)!!.findViewById<ImageButton>(ViewIds.headerActionButton)!!.setOnClickListener {
                action.invoke()
                binding.webView.findViewById<BnhpButton>(ViewIds.button)
                dismiss()
            }
        }
    }

    override fun createBinding(container: ViewGroup?): WebViewBinding =
        WebViewBinding.inflate(layoutInflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindHeader()
        setupWebView(url)
    }

    /**
     * Called when a page has finished loading; does nothing by default.
     */
    open fun onPageLoaded(view: WebView?, url: String?) {}

    /**
     * Override to handle SSL errors in subclasses.
     */
    open fun onSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {}

    /**
     * Called before a URL is loaded. The result is ignored; loading always
     * continues with the default handling.
     */
    open fun shouldOverrideNavigation(view: WebView?, request: WebResourceRequest?): Boolean = false
}
