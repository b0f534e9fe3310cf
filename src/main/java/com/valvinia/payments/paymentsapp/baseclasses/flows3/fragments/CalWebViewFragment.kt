/*
 * Hosts the card-ordering form in a WebView and turns the form's redirect addresses into a flow
 * result. createView inflates the layout and binds the view, and onContentViewReady configures it
 * and, after an optional debug confirmation, calls setupCalWebView to load the form URL. Page
 * starts and link navigations all pass through handleCalUrl, which compares each URL with the
 * addresses that create stored in the arguments bundle. The form address reveals the view, while
 * the done, fail and abandonment addresses hide it and submit CONTINUE with the matching
 * CalResult.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.config.BaseConfig
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.dynatrace.android.agent.Dynatrace

/**
 *  This fragment contains web view that is used to process cal form.
 *
 * callback is a cal url to know when the task is done
 */

class CalWebViewFragment : FrameFlowFragment() {

    /**
     * when navigating back from this fragment we need to know what happened during cal process
     */
    enum class CalResult {
        FAIL, // failed to process at cal
        ABANDONMENT,
        SUCCESS
    }

    /**
     * Assigned in createView, so it is only usable after the view has been inflated.
     */
    private lateinit var mCalWebView: WebView

    /**
     * Supplies the form address and the three result addresses that create copies into the
     * fragment arguments.
     */
    data class CalUrlsDataModel(
        val calUrlAddress: String,
        val urlDone: String,
        val urlFailure: String,
        val urlAbandonment: String
    )

    override fun onRootViewReady(fragmentView: View) {
    }

    /**
     * Keeps the page transparent and the loader showing until handleCalUrl sees the form address.
     */
    private fun setupCalWebView() {
        flowActivity.showLoader()
        mCalWebView.alpha = 0.0f
        // Falls back to an empty string when there are no arguments or no form address.
        mCalWebView.loadUrl(arguments?.getString("calUrlAddress") ?: "")
        mCalWebView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest?) {
                // Grants every resource the page asks for only if the app already holds the camera
                // permission, and otherwise denies the whole request; context!! throws if the
                // fragment is detached.
                if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    request?.grant(request.resources)
                } else {
                    request?.deny()
                }
            }
        }
        mCalWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Reads the URL from the view itself rather than from the url parameter.
                val url = view?.url.toString()
                Log.d("robin3", url)
                handleCalUrl(url)
            }

            // The WebResourceRequest overload is the one newer Android versions call; returning
            // true cancels the load.
            override fun shouldOverrideUrlLoading(view: WebView?, url: WebResourceRequest?): Boolean {
                Log.d("robin4", url?.url.toString())
                // The view loads the link itself unless it is a result address, which ends the
                // step here.
                return handleCalUrl(url?.url.toString())
            }

            // The String overload is the one older Android versions call, and it applies the same
            // rule.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                Log.d("robin5", view?.url.toString())
                return handleCalUrl(url)
            }
        }
    }

    /**
     * In debug mode, action runs only after the user taps the dialog's confirm button, and the
     * flag chooses which message and button text appear; in other modes, action runs at once.
     */
    private fun confirmThenRun(setMoveToSystemTest: Boolean, action: () -> Unit) {
        if (AppConfig.instance.config.mode == BaseConfig.ConfigMode.MODE_DEBUG) {
            if (setMoveToSystemTest) {
                DialogFactory.createBaseBuilder(
                    this.context,
                    null,
                    getString(R.string.cc_move_to_system_test),
                    DialogButton(getString(R.string.cc_confirm_system_test),
                    DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    action() }
                    )
                ).buildAndShow(context)
            } else {
                DialogFactory.createBaseBuilder(
                    this.context,
                    null,
                    getString(R.string.cc_move_to_pcamp),
                    DialogButton(getString(R.string.cc_confirm_pcamp),
                        DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        action() }
                    )
                ).buildAndShow(context)
            }
        } else action()
    }

    /** True for the done, fail and abandonment addresses, which end the step instead of loading. */
    private fun handleCalUrl(url: String): Boolean {
        // Matching is exact string equality, so a URL that differs only in a query, fragment or
        // trailing slash falls through to false and loads normally.
        return when {
            url == arguments?.getString("calUrlAddress") -> {
                // show webview once the cal form url is loaded
                flowActivity.hideLoader()
                mCalWebView.alpha = 1f
                false
            }
            url == arguments?.getString("calDoneUrlAddress") -> {
                flowActivity.hideLoader()
                mCalWebView.visibility = View.INVISIBLE
                // Only the done address records this analytics action.
                Dynatrace.enterAction(context?.getString(R.string.bitcard_process_reg_complition)).leaveAction()
                // The view is hidden before the result is submitted, so the user does not see the
                // result page while the debug dialog is open.
                confirmThenRun(true) { submitResult(NavigationAction.CONTINUE, CalResult.SUCCESS)}
                true
            }
            url == arguments?.getString("calFailUrl") -> {
                flowActivity.hideLoader()
                mCalWebView.visibility = View.INVISIBLE
                confirmThenRun(true) {submitResult(NavigationAction.CONTINUE, CalResult.FAIL)}
                true
            }
            url == arguments?.getString("calAbandonmentUrl") -> {
                flowActivity.hideLoader()
                mCalWebView.visibility = View.INVISIBLE
                confirmThenRun(true) {submitResult(NavigationAction.CONTINUE, CalResult.ABANDONMENT)}
                true
            }
            else -> false
        }
    }

    companion object {
        /**
         * With a null model, the bundle stays empty, so every address lookup returns null and no
         * URL matches a result branch.
         */
        fun create(calUrls: CalUrlsDataModel?): CalWebViewFragment {
            return CalWebViewFragment().apply {
                arguments = Bundle().apply {
                    calUrls?.let {
                        putString("calUrlAddress", calUrls.calUrlAddress)
                        putString("calDoneUrlAddress", calUrls.urlDone)
                        putString("calFailUrl", calUrls.urlFailure)
                        putString("calAbandonmentUrl", calUrls.urlAbandonment)
                    }
                }
            }
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_order_bitcard,container,false)
        mCalWebView = view.findViewById(R.id.order_bitCard_cal_webView)
        return view
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onContentViewReady(view: View) {
        // Skips all setup if createView did not bind the WebView.
        if (this::mCalWebView.isInitialized) {
            mCalWebView.settings.domStorageEnabled = true
            mCalWebView.settings.javaScriptEnabled = true
            mCalWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            mCalWebView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
            // Removes the WebView database files and the cache, together with LOAD_NO_CACHE, so
            // that each visit fetches the form fresh.
            mCalWebView.context.deleteDatabase("webviewCache.db")
            mCalWebView.context.deleteDatabase("webview.db")
            mCalWebView.clearCache(true)
            mCalWebView.settings.mediaPlaybackRequiresUserGesture = false
            // The settings are applied before the URL is loaded inside setupCalWebView.
            confirmThenRun(false) { setupCalWebView() }
        }
    }

    override fun isFrameEnabled(): Boolean {
        return true
    }

    override fun onBindStep(fragmentView: View, data: Any?) {
    }

    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }
}
