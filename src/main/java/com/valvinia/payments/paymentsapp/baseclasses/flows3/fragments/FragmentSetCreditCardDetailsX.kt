/*
 * Hosts an externally served card-entry page in a WebView and turns its progress into a flow
 * result. createView reads the fragment arguments into either a pin code or two tokens and chooses
 * a card mode. onBindStep then builds the matching view model, observes its error state,
 * configures the WebView client and requests the payment URL, which is loaded once it arrives. The
 * WebView client checks each started page URL to fade the page in, hide it behind the loading
 * indicator, or finish through requestAddCard and submitResult, while view-model errors either
 * reload the page, which needs a non-empty pin code, or exit the flow.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.BaseDialogs
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.AddCreditCardFlow
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.entities.server.response.RestErrorCodes
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.AppLogger
import com.valvinia.payments.paymentsapp.utils.CrashReporter
import com.valvinia.payments.paymentsapp.creditcards.WalletCreditFlow
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.AddCreditCardViewModel
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.AddCreditCardViewModelFactory
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.WalletAuthViewModel
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.WalletAuthViewModelFactory
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.BaseViewModel

class FragmentSetCreditCardDetailsX : FrameFlowFragment() {

    /**
     * Chosen in createView from the indicator argument; it decides which view model onBindStep
     * builds, and so whether the pin code or the two tokens must be present.
     */
    private enum class CardMode { ADD_CREDIT_CARD_WITH_WALLET, ADD_CREDIT_CARD_WITHOUT_WALLET }

    private var mCreditGuardView: WebView? = null
    /**
     * Last URL received from requestPaymentUrl; loadUrlIntoWebView reads it, so it has to be set
     * before that call.
     */
    private var creditGuardUrl: String? = null

    /**
     * Filled only from the password argument, which only newInstance writes; in wallet mode it
     * stays null, so every reload path below exits instead of reloading.
     */
    private var mPinCode: String? = null
    private var token1: String? = null
    private var token2: String? = null
    private var action: AddCreditCardFlow.Action? = null
    /**
     * Set on the first SSL error and never cleared, so each fragment instance retries the page
     * load at most once.
     */
    private var retried = false
    private var cardMode: CardMode = CardMode.ADD_CREDIT_CARD_WITHOUT_WALLET
    /**
     * Assigned in onBindStep; any method that reads it before then throws because it is lateinit.
     */
    private lateinit var viewModel: BaseViewModel

    companion object Factory{
        private val TAG = FragmentSetCreditCardDetailsX::class.java.simpleName
        /**
         * Pin-code path: indicator defaults to false, which createView maps to
         * ADD_CREDIT_CARD_WITHOUT_WALLET, and that mode needs the password to build its view
         * model.
         */
        fun newInstance(password: String, action: AddCreditCardFlow.Action = AddCreditCardFlow.Action.ADD_CREDIT_CARD, indicator:Boolean = false): FragmentSetCreditCardDetailsX =
                FragmentSetCreditCardDetailsX().apply {
                    val args = Bundle()
                    args.putString("password", password)
                    args.putParcelable("action_to_run", action)
                    args.putBoolean("indicator", indicator)
                    arguments = args
                }

        /**
         * Wallet path: no password is stored and indicator defaults to true, so onBindStep needs
         * token1 and token2 to build WalletAuthViewModel.
         */
        fun newWalletInstance(token1: String, token2: String, indicator: Boolean = true): FragmentSetCreditCardDetailsX =
                FragmentSetCreditCardDetailsX().apply {
                    val args = Bundle()
                    args.putString("token1", token1)
                    args.putString("token2", token2)
                    args.putBoolean("indicator", indicator)
                    arguments = args
                }
    }

    private fun observeResult() {
        // The fragment is the lifecycle owner, so state updates stop reaching handleResult once
        // its lifecycle is destroyed.
        viewModel.getState().observe(this, Observer {
            handleResult(it)
        })
    }

    /**
     * Every state update first hides the loading indicator and sends a crash report entry; only
     * states whose error carries a messageCode go on to show a dialog or submit a result.
     */
    private fun handleResult(state: BaseViewModel.State) {
        flowActivity.hideLoading()
        CrashReporter.report(CrashReporter.CrashType.ADD_CREDIT_CARD)
        when {
            state.error?.messageCode != null -> {
                when (state) {
                    is BaseViewModel.State.CardError -> {
                        // The outer check already proved error and messageCode non-null, so this
                        // !! holds. Example: code 19 shows the text stored for code 1120 and its
                        // close button exits the flow, while code 18 shows the text for 1119 and
                        // its close button reloads the page.
                        when (state.error!!.messageCode) {
                            8 -> {
                                ErrorHandler.showError(activity, state.error, NamedRunnable(getString(R.string.dialog_close)) { exitOnClose() },
                                        NamedRunnable(getString(R.string.check_my_credit_card)) { onCheckCardClicked() })
                            }
                            18 -> {
                                DialogFactory.createOrangePinkDialog(
                                        activity,
                                        StaticFileStore.getMutual().getErrorWithTitleForCode(1119).title,
                                        StaticFileStore.getMutual().getErrorWithTitleForCode(1119).content,
                                        null,
                                        DialogButton(getString(R.string.dialog_close), { di, which -> onRetryDialogClosed(di, which) }),
                                        false).show()
                            }
                            19 -> {
                                DialogFactory.createOrangePinkDialog(
                                        activity,
                                        StaticFileStore.getMutual().getErrorWithTitleForCode(1120).title,
                                        StaticFileStore.getMutual().getErrorWithTitleForCode(1120).content,
                                        null,
                                        DialogButton(getString(R.string.dialog_close), { di, which -> this.exitAfterError(di, which) }),
                                        false).show()
                            }
                            // An expired token is not shown as an error; the flow continues with
                            // pinRequired true and validForWallet false.
                            RestErrorCodes.TOKEN_EXPIRED.code -> {
                                submitResult(NavigationAction.CONTINUE, WalletCreditFlow.CardDetailsResult(pinRequired = true, validForWallet = false))
                            }
                            else -> {
                                // Every other card error code offers a single action, which
                                // reloads the page.
                                ErrorHandler.showError(activity, state.error, NamedRunnable { reloadCreditGuard() })
                            }
                        }
                    }

                    is BaseViewModel.State.UrlError -> {
                        // Without a URL there is nothing to reload, so the only action exits the
                        // flow.
                        ErrorHandler.showError(activity, state.error, NamedRunnable { exitAfterMessage() })
                    }
                }
            }
        }
    }

    private fun exitOnClose() {
        submitResult(NavigationAction.EXIT, null)
    }

    /**
     * This handler, onRetryDialogClosed and reloadCreditGuard share one pattern: hide the WebView,
     * reload only when a pin code exists, otherwise exit; if the WebView was never found, nothing
     * happens at all.
     */
    private fun onCheckCardClicked() {
        mCreditGuardView?.let {
            it.alpha = 0.toFloat()
            if (!mPinCode.isNullOrEmpty()) {
                loadCreditGuard(it)
            } else {
                submitResult(NavigationAction.EXIT, null)
            }
        }
    }

    private fun onRetryDialogClosed(di: DialogInterface, which: Int) {
        // The button handler dismisses the dialog itself; the which argument is not used.
        di.dismiss()
        mCreditGuardView?.let {
            it.alpha = 0.toFloat()
            if (!mPinCode.isNullOrEmpty()) {
                loadCreditGuard(it)
            } else {
                submitResult(NavigationAction.EXIT, null)
            }
        }
    }

    private fun exitAfterError(di: DialogInterface, which: Int) {
        di.dismiss()
        submitResult(NavigationAction.EXIT, null)
    }

    private fun reloadCreditGuard() {
        mCreditGuardView?.let {
            it.alpha = 0.toFloat()
            if (!mPinCode.isNullOrEmpty()) {
                loadCreditGuard(it)
            } else {
                submitResult(NavigationAction.EXIT, null)
            }
        }
    }

    private fun exitAfterMessage() {
        submitResult(NavigationAction.EXIT, null)
    }

    /**
     * Runs before each load so the new page starts hidden and free of cached content;
     * onPageStarted fades it back in.
     */
    private fun prepareWebView(view: WebView){
        view.alpha = 0.toFloat() // hide page until it's loaded
        clearWebViewCache()
    }

    // region credit guard url
    private fun observeCreditGuardUrl() {
        // When the layout had no WebView, no loading indicator is shown and no URL is requested.
        mCreditGuardView?.let { creditGuardView ->
            flowActivity.showLoading()
            prepareWebView(creditGuardView) // hide page until it's loaded

            // On success (Url) -> set webView url with the credit guard url.
            viewModel.requestPaymentUrl().observe(this, {
                onUrlReceived(it, creditGuardView)
            })
        }
    }

    private fun onUrlReceived(url: String?, creditGuardView: WebView) {
        // A null URL is ignored.
        url?.let {
            creditGuardUrl = url
            // The load is not called directly but passed as the callback of handleConnectionError
            // with the internet connection type.
            DialogFactory.handleConnectionError(activity,
                    DialogFactory.ConnectionErrorType.INTERNET_CONNECTION) {
                loadUrlIntoWebView(creditGuardView)
            }
        }
    }

    private fun loadUrlIntoWebView(creditGuardView: WebView) {
        // The loading indicator shown here stays up until the payment form page finishes fading in
        // within onPageStarted.
        flowActivity.showLoading()
        creditGuardView.loadUrl(creditGuardUrl ?: "")
    }

    private fun clearWebViewCache() {
        mCreditGuardView?.let {
            // Clears all resources from the cache, including the disk cache
            it.clearCache(true)
            it.settings.setAppCacheEnabled(false)

            // LOAD_NO_CACHE makes every request bypass the cache, so content cleared above is
            // fetched again rather than refilled from the cache.
            it.settings.cacheMode = WebSettings.LOAD_NO_CACHE

            // Fixes text scaling at 100 percent so the system font size setting does not change
            // the page layout.
            it.settings.textZoom = 100

            // A null context makes the !! throw inside this try; the database files are then left
            // in place and only a log line is written.
            try {
                it.clearHistory()
                // Remove the WebView database files
                it.context!!.deleteDatabase("webview.db")
                it.context!!.deleteDatabase("webviewCache.db")
            } catch (e: Exception) {
                AppLogger.errorFormat(TAG, "A problem clearing the webview cache, exception message %s", e.message)
            }

        }
    }
    // endregion

    // region Webview
    private fun setupWebView() {
        mCreditGuardView?.let {
            it.setBackgroundColor(Color.TRANSPARENT)
            it.setNetworkAvailable(true)
            it.settings.javaScriptEnabled = true
            // Long-click is disabled and any pending long press cancelled, so the page receives
            // only normal taps.
            it.isLongClickable = false // ignore long presses on the WebView
            it.cancelLongPress()
            it.webViewClient = object : WebViewClient() {

                // Reached after the system test check on the completion URL; it shows loading and
                // asks the server, through requestAddCard, whether the card is allowed for the
                // wallet.
                private fun retryPendingAction() {
                    flowActivity.showLoading()
                    runPendingAction()
                }

                // Routes by substring of each started URL, and the checks are ordered, so a URL
                // matching several takes only the first branch. Example: the invitation URL with
                // done= also contains the plain invitation prefix checked last, yet it finishes
                // through retryPendingAction, not BACK.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    if (url != null && view != null) {
                        // The payment form page fades in over 500 ms; only when the animation ends
                        // is the WebView made visible and the loading indicator hidden.
                        if (url.contains("creditguard.co.il/CGMPI_Server/PerformTransaction")) {
                            // Show web-view after it is available.
                            view.animate()
                                    .alpha(1f)
                                    .setDuration(500)
                                    .setListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            view.visibility = View.VISIBLE
                                            flowActivity.hideLoading()
                                        }
                                    })
                        } else if (url.contains("creditguard.co.il/CGMPI_Server/ProcessCreditCard")) {
                            // While the card is processed, the page stays hidden behind the
                            // loading indicator.
                            view.visibility = View.INVISIBLE
                            flowActivity.showLoading()
                        } else if (url.contains("https://join.portal.example/reg/MatachInvitation/?done=")
                                || url.contains("p2p-addcreadit")) {
                            // Completion page, or any URL containing p2p-addcreadit: keep the page
                            // hidden and continue through the system test check into
                            // requestAddCard.
                            view.visibility = View.INVISIBLE
                            flowActivity.showLoading()
                            DialogFactory.handleConnectionError(it.context, DialogFactory.ConnectionErrorType.SYSTEM_TEST) {
                                retryPendingAction()
                            }
                        } else if ((url.contains("creditguard.co.il/CGMPI_Server/CancelProcess"))) {
                            // A cancel only hides the page; it shows no loading indicator and
                            // submits no result.
                            view.visibility = View.INVISIBLE
                        } else if (url.contains("https://join.portal.example/reg/MatachInvitation/")) {
                            // Any other invitation URL ends this step with BACK.
                            flowActivity.hideLoading()
                            submitResult(NavigationAction.BACK, null)
                        }
                    }
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: android.net.http.SslError) {
                    // The base WebViewClient implementation cancels the load, so the certificate
                    // is never accepted; the code below only retries or informs the user.
                    super.onReceivedSslError(view, handler, error)

                    // First failure: forget remembered SSL decisions and request the page again;
                    // the retried flag limits this to once.
                    if (!retried) {
                        retried = true
                        // 1. Clean cached ssl preferences
                        view.clearSslPreferences()

                        // 2. Load creditGuard again
                        loadCreditGuard(view)
                    } else if (!AppConfig.instance.isLoggingEnabled()) {
                        // Second failure with logging disabled: a non-cancelable dialog leaves
                        // only two choices, closing the app task or opening the store page. With
                        // logging enabled, nothing further is shown.
                        val commonDialog = DialogFactory.createBaseDialog(
                                it.context,
                                null,
                                getString(R.string.webview_ssl_error_dialog_message_credit_guard),
                                false,
                                DialogButton(getString(R.string.dialog_close), { di, _ -> finishAppOnSslError(di) }),
                                DialogButton(getString(R.string.webview_ssl_error_dialog_go_to_store), { di, _ -> openPackagePage(di) }))
                        commonDialog.setCancelable(false)
                        commonDialog.show()
                    }
                }

                private fun finishAppOnSslError(di: DialogInterface) {
                    di.dismiss()
                    (flowActivity.application as PaymentsApp).finishTask(flowActivity)
                }

                private fun openPackagePage(di: DialogInterface) {
                    di.dismiss()
                    // Opens the store entry named by the webview_package_name string.
                    BaseDialogs.openStore(context, null, 13, getString(R.string.webview_package_name))
                }
            }
        }

    }
    // endregion

    private fun runPendingAction() {
        // Every action value leads to observeWalletAllowed, so the stored action does not change
        // the outcome.
        when (action) {
            AddCreditCardFlow.Action.ADD_CREDIT_CARD -> observeWalletAllowed()
            else -> observeWalletAllowed()
        }
    }

    private fun observeWalletAllowed() {
        viewModel.requestAddCard().observe(this, {

            // A null answer and a false answer both count as not allowed.
            handleWalletAllowed(it == true)
        })
    }
    /**
     * The server's wallet permission is passed on as validForWallet, so it decides the next step in
     * the wallet flow.
     */
    private fun handleWalletAllowed(walletAllowed: Boolean) {
        flowActivity.hideLoading()
        // The flow name is set to the success string before the result is submitted.
        step.getFlow().setName(getString(R.string.credit_register_success))
        submitResult(NavigationAction.CONTINUE, WalletCreditFlow.CardDetailsResult(validForWallet = walletAllowed))
    }

    override fun isFrameEnabled(): Boolean? = true
    override fun getDefaultBackground(): Int {
        return R.drawable.activity_home_gradient_alpha
    }

    /**
     * Used by the reload paths and the SSL retry: it hides and clears the WebView, then calls
     * requestPaymentUrl again; the value it returns is not observed here.
     */
    private fun loadCreditGuard(view: WebView) {
        prepareWebView(view)
        viewModel.requestPaymentUrl()
    }




    override fun onRootViewReady(fragmentView: View?) {
    }

    override fun onBindStep(fragmentView: View?, data: Any?) {
        // mPinCode!!, token1!! and token2!! throw if the arguments for the chosen mode were not
        // supplied, so each factory method must keep its default indicator.
        viewModel = when (cardMode) {
            CardMode.ADD_CREDIT_CARD_WITHOUT_WALLET -> {
                ViewModelProvider(this, AddCreditCardViewModelFactory(mPinCode!!)).get(AddCreditCardViewModel::class.java)
            }
            CardMode.ADD_CREDIT_CARD_WITH_WALLET -> {
                ViewModelProvider(this, WalletAuthViewModelFactory(token1!!, token2!!)).get(WalletAuthViewModel::class.java)
            }
        }
        // Order matters: the state observer and the WebView client are in place before the URL
        // request can start a page load.
        observeResult()
        setupWebView()
        observeCreditGuardUrl()

    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments fall back to ADD_CREDIT_CARD and, through the == true check, to the
        // mode without wallet.
        action = arguments?.getParcelable<AddCreditCardFlow.Action>("action_to_run") ?: AddCreditCardFlow.Action.ADD_CREDIT_CARD
        mPinCode = arguments?.getString("password")
        token1 = arguments?.getString("token1")
        token2 = arguments?.getString("token2")
        cardMode = if (arguments?.getBoolean("indicator") == true) {
            CardMode.ADD_CREDIT_CARD_WITH_WALLET
        } else {
            CardMode.ADD_CREDIT_CARD_WITHOUT_WALLET
        }

        // Both frame modes inflate the same layout and look up the same WebView; findViewById
        // returns null if the id is absent, which turns all later WebView work into no-ops.
        return if (frameMode == FrameMode.NO_FRAME) {
            inflater.inflate(R.layout.activity_set_credit_card_details_new, container, false).also {
                mCreditGuardView = it.findViewById(R.id.credit_card_data)
            }
        } else {
            inflater.inflate(R.layout.activity_set_credit_card_details_new, container, false).also {
                mCreditGuardView = it.findViewById(R.id.credit_card_data)
            }
        }
    }



    override fun onContentViewReady(view: View?) {
    }
}
