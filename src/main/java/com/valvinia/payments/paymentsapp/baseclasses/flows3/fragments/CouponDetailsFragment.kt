/*
 * Shows one coupon's page in a WebView and lets the user mark the coupon as used. onRootViewReady
 * shows progress, onContentViewReady configures the WebView and installs clients that hide
 * progress when a page finishes, fails on its main frame or hits an SSL error, and onBindStep
 * loads the coupon page and wires the buttons. Close, exit and both error dialogs leave the step
 * with EXIT. The use button sends updateCouponStatus; on success an animation shrinks the exit
 * button away and cross-fades the actions layout into the used layout, while a REST error only
 * shows an error and leaves the screen as it was.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bit.bitui.component.BnhpButton
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.BaseDialogs
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.config.AppConfig
import com.valvinia.payments.paymentsapp.config.BaseConfig
import com.valvinia.payments.paymentsapp.entities.server.DefaultRestEntity
import com.valvinia.payments.paymentsapp.entities.server.request.coupons.UpdateCouponStatusRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.coupons.Coupon
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.NetworkCallback
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.AppLogger

class CouponDetailsFragment : FrameFlowFragment() {
    /**
     * Passed to BaseDialogs.openStore as its id argument when the SSL dialog's store button is
     * pressed.
     */
    private val dialogId: Int = 123

    override fun onBindStep(fragmentView: View?, data: Any?) {
        // Progress is hidden here and again when the page finishes or fails, so each path that
        // ends loading clears the indicator.
        getFlowActivity().hideProgress()
        // A null step result leaves the step at once with EXIT and an empty object.
        if (data != null) {
            // Data must be a Coupon or the cast throws; inside this block the coupon's fields are
            // read directly.
            with(data as Coupon) {
                // The two layouts are opposites: a used coupon hides the actions and shows the
                // used layout, an unused one does the reverse.
                view?.findViewById<LinearLayout>(ViewIds.couponActionsLayout)!!.visibility =
                    if (isCouponUsedSwitch) View.GONE else View.VISIBLE
                view?.findViewById<LinearLayout>(ViewIds.couponUsedLayout)!!.visibility =
                    if (isCouponUsedSwitch) View.VISIBLE else View.GONE
                view?.findViewById<WebView>(ViewIds.couponWebView)!!
                    .loadUrl(couponPageUrl)
                view?.findViewById<ImageButton>(ViewIds.couponCloseButton)!!
                    .setOnClickListener { onCloseClick(this@CouponDetailsFragment, it) }
                view?.findViewById<BnhpButton>(ViewIds.couponExitButton)!!
                    .setOnClickListener { onExitClick(this@CouponDetailsFragment, it) }
                view?.findViewById<BnhpButton>(ViewIds.couponUseButton)!!
                    .setOnClickListener { onUseCouponClick(this@CouponDetailsFragment, this, it) }
            }
        } else {
            submitResult(NavigationAction.EXIT, Any())
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coupon_details, container, false)
    }

    override fun onContentViewReady(view: View) {
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!
            .setBackgroundColor(Color.TRANSPARENT)
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!
            .setNetworkAvailable(true)
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!.cancelLongPress()
        // JavaScript is enabled, and long presses are cancelled and disabled so the page gets no
        // long-click menu.
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!.settings.javaScriptEnabled = true
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!
            .isLongClickable = false
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!.settings.loadWithOverviewMode = true
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!.settings.useWideViewPort = true
        // Runs before any page loads, so the first load already uses the no-cache settings.
        clearWebViewCache()
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!
            .webChromeClient = WebChromeClient()

        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    getFlowActivity().hideProgress()
                }

                // An error on the main page hides progress and shows a dialog whose only button
                // leaves the step; errors on embedded resources are ignored.
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    // A null request makes isForMainFrame == false evaluate to false, so an error
                    // without a request is handled like a main-page error.
                    if (request?.isForMainFrame == false) return
                    getFlowActivity().hideProgress()
                    DialogFactory.createBaseBuilder(
                        context,
                        getString(R.string.activity_on_boarding_error_agreement_warning_title),
                        resources.getString(R.string.coupon_network_error),
                        DialogButton(getString(R.string.fragment_on_boarding_warning_continue), { di: DialogInterface, i: Int -> onErrorDialogClose(this@CouponDetailsFragment, di, i) })
                    ).buildAndShow(context)
                }

                fun onErrorDialogClose(
                    fragment: CouponDetailsFragment,
                    di: DialogInterface,
                    i: Int
                ) {
                    di.dismiss()
                    fragment.submitResult(NavigationAction.EXIT, Any())
                }

                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    if (AppConfig.getInstance().config.mode == BaseConfig.ConfigMode.MODE_PRE
                        || AppConfig.getInstance().config.mode == BaseConfig.ConfigMode.MODE_RELEASE
                    ) {
                    }
                    getFlowActivity().hideProgress()
                    // The default WebViewClient handling cancels the load, so the page is not
                    // shown over a failed certificate check.
                    super.onReceivedSslError(view, handler, error)
                    // The dialog appears only when logging is disabled; otherwise only progress is
                    // hidden and the load is cancelled.
                    if (!AppConfig.getInstance().isLoggingEnabled) {
                        val dialog = DialogFactory.createBaseDialog(
                            context,
                            null,
                            getString(R.string.webview_ssl_error_dialog_message_terms_of_use_registration),
                            false,
                            DialogButton(getString(R.string.dialog_close), { di: DialogInterface, i: Int -> onSslDialogClose(this@CouponDetailsFragment, di, i) }),
                            DialogButton(getString(R.string.webview_ssl_error_dialog_go_to_store), { di: DialogInterface, i: Int -> onDismissAndOpenStore(this@CouponDetailsFragment, di, i) })
                        )
                        // Not cancelable, so the user must pick close, which leaves the step, or
                        // the store button.
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                }

                fun onSslDialogClose(
                    fragment: CouponDetailsFragment,
                    di: DialogInterface,
                    i: Int
                ) {
                    di.dismiss()
                    fragment.submitResult(NavigationAction.EXIT, Any())
                }

                fun onDismissAndOpenStore(
                    fragment: CouponDetailsFragment,
                    di: DialogInterface,
                    i: Int
                ) {
                    di.dismiss()
                    // Opens the store for the package named by the webview_package_name string,
                    // passing dialogId.
                    BaseDialogs.openStore(fragment.activity, null, dialogId, fragment.getString(R.string.webview_package_name))
                }
            }
    }

    /**
     * Clears cached files, turns off the app cache and sets LOAD_NO_CACHE, so each load of the
     * coupon page goes to the network.
     */
    private fun clearWebViewCache() {
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!.clearCache(true)
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!.settings.setAppCacheEnabled(false)
        this.view?.findViewById<WebView>(ViewIds.couponWebView)!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // History and the two database files are cleared inside the try; a failure is only logged,
        // and the WebView settings above stay applied.
        try {
            this.view?.findViewById<WebView>(ViewIds.couponWebView)!!.clearHistory()
            context?.deleteDatabase("webview.db")
            context?.deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            AppLogger.errorFormat("Coupon", "A problem clearing the webview cache, exception message %s", e.message)
        }
    }

    override fun onRootViewReady(fragmentView: View?) {
        getFlowActivity().showProgress()
    }

    override fun getDefaultBackground(): Int = R.drawable.gradient_send_succses_background

    private fun onCloseClick(fragment: CouponDetailsFragment, view: View) {
        fragment.submitResult(NavigationAction.EXIT, Any())
    }

    private fun onExitClick(fragment: CouponDetailsFragment, view: View) {
        fragment.submitResult(NavigationAction.EXIT, Any())
    }

    /**
     * Shows progress, then sends the coupon's serial id with the stored agreement serial id and
     * device id in an UpdateCouponStatusRequest; the screen changes only after the server answers.
     */
    private fun onUseCouponClick(fragment: CouponDetailsFragment, coupon: Coupon, view: View) {
        fragment.getFlowActivity().showProgress()
        ApiClientFactory.getExtendedClient()
            .updateCouponStatus(
                StaticFileStore.agreementDetails.agreementSerialId, StaticFileStore.agreementDetails.deviceId,
                coupon.couponSerialId, UpdateCouponStatusRequest()
            )
            .enqueue(object :
                NetworkCallback<DefaultRestEntity>() {
                override fun onData(data: DefaultRestEntity?) {
                    fragment.getFlowActivity().hideProgress()
                    // The answer can arrive after the view is destroyed, so progress is hidden
                    // first and then nothing else is touched.
                    if (fragment.view == null) return
                    // Animates the exit button's layout weight from its current value down to 0
                    // over 300 ms, starting 400 ms after start is called.
                    val exitWeightAnimator = ValueAnimator.ofFloat((fragment.view?.findViewById<BnhpButton>(ViewIds.couponExitButton)!!.layoutParams as LinearLayout.LayoutParams).weight, 0f)
                    with(exitWeightAnimator) {
                        duration = 300
                        interpolator = AccelerateDecelerateInterpolator()
                        // Each frame fades the use button text from white to transparent white,
                        // shrinks the exit text scale from 1 to 0 and sets the exit weight to the
                        // animated value; at fraction 0.5 the scale is 0.5 and the weight is half
                        // its start.
                        addUpdateListener {
                            if (fragment.view == null) return@addUpdateListener
                            val y_btn: BnhpButton? = fragment.view?.findViewById(ViewIds.couponUseButton)
                            y_btn!!.setTextColor(
                                ArgbEvaluator().evaluate(
                                    it.animatedFraction,
                                    Color.WHITE,
                                    Color.parseColor("#00FFFFFF")
                                ) as Int
                            )
                            fragment.view?.findViewById<BnhpButton>(ViewIds.couponExitButton)!!
                                .setTextScaleX(1 - it.animatedFraction)
                            (fragment.view?.findViewById<BnhpButton>(ViewIds.couponExitButton)?.layoutParams as LinearLayout.LayoutParams).weight =
                                it.animatedValue as Float
                            // The use button background moves from the send_continue_btn color to
                            // the used layout's background color, which must be a ColorDrawable or
                            // the cast throws.
                            val x_btn: BnhpButton? = fragment.view?.findViewById(ViewIds.couponUseButton)
                            x_btn!!.setBackgroundColor(
                                ArgbEvaluator().evaluate(
                                    it.animatedFraction,
                                    ContextCompat.getColor(
                                        fragment.context!!,
                                        R.color.send_continue_btn
                                    ),
                                    (fragment.view?.findViewById<LinearLayout>(ViewIds.couponUsedLayout)?.background as ColorDrawable).color
                                ) as Int
                            )
                            // Changing the weight in place does not relayout by itself, so the
                            // parent is asked to measure again on every frame.
                            fragment.view?.findViewById<BnhpButton>(ViewIds.couponExitButton)!!.parent.requestLayout()
                        }

                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {

                            }

                            // Removing the use button's listener stops a second status request;
                            // the actions layout then fades out while the used layout fades in,
                            // both after 200 ms.
                            override fun onAnimationEnd(animation: Animator?) {
                                if (fragment.view == null) return
                                fragment.view?.findViewById<BnhpButton>(ViewIds.couponUseButton)!!
                                    .setOnClickListener(null)
                                fragment.view?.findViewById<BnhpButton>(ViewIds.couponExitButton)!!
                                    .visibility = View.GONE
                                fragment.view?.findViewById<LinearLayout>(ViewIds.couponActionsLayout)!!
                                    .animate().alpha(0f).setStartDelay(200).start()
                                // Alpha is set to 0 before the layout is made visible so it fades
                                // in from nothing instead of appearing at once.
                                fragment.view?.findViewById<LinearLayout>(ViewIds.couponUsedLayout)!!
                                    .alpha = 0f
                                fragment.view?.findViewById<LinearLayout>(ViewIds.couponUsedLayout)!!
                                    .visibility = View.VISIBLE
                                fragment.view?.findViewById<LinearLayout>(ViewIds.couponUsedLayout)!!
                                    .animate().alpha(1f).setStartDelay(200).start()
                            }

                            override fun onAnimationCancel(animation: Animator?) {

                            }

                            override fun onAnimationStart(animation: Animator?) {

                            }
                        })
                        startDelay = 400
                        start()
                    }
                }

                // Hides progress and shows the server error; buttons and layouts stay as they
                // were, so the use button still works for another attempt.
                override fun onRestError(errorData: DefaultRestError?) {
                    fragment.getFlowActivity().hideProgress()
                    ErrorHandler.showError(fragment.context, errorData)
                }
            })
    }
}
