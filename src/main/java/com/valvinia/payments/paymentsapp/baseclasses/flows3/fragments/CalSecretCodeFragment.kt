/*
 * Loads a web page whose address comes from StaticFileStore into a WebView that stays transparent
 * until the page starts. createView inflates the layout and keeps the WebView. onContentViewReady
 * then enables JavaScript and DOM storage, disables caching, deletes two webview databases and
 * loads the page through confirmModeChange. In debug config mode, confirmModeChange shows a
 * confirmation dialog and runs its action only from the dialog's button. In any other mode it runs
 * the action at once. The exit button also passes through confirmModeChange before submitting
 * CONTINUE with EXIT.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.config.BaseConfig
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory

class CalSecretCodeFragment : FrameFlowFragment() {

    /**
     * Assigned in createView. The isInitialized check in onContentViewReady keeps later setup from
     * touching it before then.
     */
    private lateinit var mCalCodeWebView: WebView

    enum class ExitAction {
        EXIT
    }

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_cal_secret_code_webview, container, false)

        mCalCodeWebView = view.findViewById(R.id.calSecretCodeWebview)

        return view
    }

    private fun setupCalSecretCodeWebView() {
        flowActivity.showProgress()

        // Kept invisible while the progress shown just above is on screen. Both are undone
        // together in onPageStarted.
        mCalCodeWebView.alpha = 0F

        mCalCodeWebView.loadUrl(StaticFileStore.getMutual().bitcardCalSecretCodeSource)

        mCalCodeWebView.webViewClient = object : WebViewClient() {
            // Fires whenever a page starts, including later navigations, so progress ends as soon
            // as loading begins rather than when it completes.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                flowActivity.onFlowDone()
                mCalCodeWebView.alpha = 1F
            }
        }
    }

    override fun onContentViewReady(view: View) {

        if (::mCalCodeWebView.isInitialized) {
            mCalCodeWebView.settings.domStorageEnabled = true
            mCalCodeWebView.settings.javaScriptEnabled = true

            // No cache mode, deleting both database files and clearing the cache together make the
            // page load fresh each time.
            mCalCodeWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            mCalCodeWebView.context.deleteDatabase("webviewCache.db")
            mCalCodeWebView.context.deleteDatabase("webview.db")
            mCalCodeWebView.clearCache(true)
            mCalCodeWebView.settings.mediaPlaybackRequiresUserGesture = false

            // false selects the cc_move_to_pcamp dialog text. In debug mode the page loads only
            // after that dialog is confirmed.
            confirmModeChange(false) {
                setupCalSecretCodeWebView()
            }
        }

        (this.view?.findViewById<View>(ViewIds.calSecretCodeExitButton) as ImageView)
            .setOnClickListener { onContinueClicked(it) }
    }

    override fun onRootViewReady(fragmentView: View) {

    }

    override fun onBindStep(fragmentView: View, data: Any?) {}

    override fun isFrameEnabled(): Boolean {
        return true
    }

    /**
     * setMoveToSystemTest only chooses which message and button text the debug dialog shows. The
     * dialog button dismisses the dialog before running action, and no other path runs it in debug
     * mode.
     */
    private fun confirmModeChange(setMoveToSystemTest: Boolean, action: () -> Unit) {
        if (AppConfig.getInstance().config.mode == BaseConfig.ConfigMode.MODE_DEBUG) {
            if (setMoveToSystemTest) {
                val dialog = DialogFactory.createBaseBuilder(context, null,
                        getString(R.string.cc_move_to_system_test),
                        DialogButton(getString(R.string.cc_confirm_system_test), { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            action()
                        }))

                dialog.buildAndShow(context)
            } else {
                val dialog = DialogFactory.createBaseBuilder(context, null,
                        getString(R.string.cc_move_to_pcamp),
                        DialogButton(getString(R.string.cc_confirm_pcamp), { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            action()
                        }))

                dialog.buildAndShow(context)
            }
        } else {
            // Outside debug mode no dialog is shown and the action runs immediately.
            action()
        }
    }

    /**
     * Exiting uses the system-test wording, so in debug mode the result is submitted only after
     * that dialog is confirmed.
     */
    private fun onContinueClicked(view: View) {
        confirmModeChange(true) {
            submitResult(NavigationAction.CONTINUE, ExitAction.EXIT)
        }
    }

    companion object Factory {
        fun newInstance(): CalSecretCodeFragment {
            return CalSecretCodeFragment()
        }
    }
}
