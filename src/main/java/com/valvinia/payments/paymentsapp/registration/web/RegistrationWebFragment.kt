/*
 * Shows the registration web page in an embedded WebView as one step of a frame flow. The caller
 * gives the URL through create, createView inflates the layout, and onBindStep later finds the
 * WebView in that layout, configures it and loads the URL. Page events go to a nested client that
 * defers to the default WebView behaviour.
 */
package com.valvinia.payments.paymentsapp.registration.web

import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.NeemaRegistrationBinding

class RegistrationWebFragment private constructor(): FrameFlowFragment() {
    companion object Factory {
        fun create(registrationUrl: String) = RegistrationWebFragment().apply {
            this.registrationUrl = registrationUrl
        }
    }

    /**
     * Set only in create; reading it before that throws UninitializedPropertyAccessException, so
     * the fragment has to come from the factory.
     */
    private lateinit var registrationUrl: String

    override fun getDefaultBackground() = R.color.transparent

    override fun onBindStep(view: View, state: Any?) {
        requireView().findViewById<WebView>(ViewIds.registrationWebView).apply {
            setNetworkAvailable(true)
            isLongClickable = false
            settings.apply {
                // JavaScript and DOM storage are on for the page's scripts, and LOAD_NO_CACHE
                // below makes each load fetch the page from the network rather than the cache.
                javaScriptEnabled = true
                domStorageEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
                setAppCacheEnabled(false)
                cacheMode = WebSettings.LOAD_NO_CACHE
            }
            cancelLongPress()
            webViewClient = RegistrationWebViewClient()
            loadUrl(registrationUrl)
        }
    }

    class RegistrationWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // The base implementation cancels the load, so a page with a certificate error does
            // not load.
            super.onReceivedSslError(view, handler, error)
        }
    }

    override fun onRootViewReady(view: View) {

    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the returned root is attached by the fragment machinery,
        // not here.
        val binding = NeemaRegistrationBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }
}
