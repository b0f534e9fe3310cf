/*
 * DialogFragment that asks for a currency amount and checks it against a per-entry maximum and
 * against a running global total before passing it to onConfirm. onCreateView inflates the layout
 * and calls initViews, which binds the views, installs the accessibility hook and subscribes to
 * clicks. The confirm path calls validateAmount, which stores the entered value in
 * currentCheckAmount and sets errors on the field. maxAmount and maxGlobalAmount default to 0, so
 * every positive amount is rejected until callers set them.
 */
package com.branotec.utils.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleObserver
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import com.branotec.utils.R
import com.branotec.utils.dialog.condition.Condition
import com.branotec.utils.services.ApplicationTimeOutService
import com.branotec.utils.text.StringFormatUtils
import com.branotec.utils.widgets.CurrencyEditText
import java.math.BigDecimal
import java.util.HashMap

class LandscapeDialog : DialogFragment(), LifecycleObserver {

    private val disposables = CompositeDisposable()

    private lateinit var closeButton: AppCompatImageView
    private lateinit var titleView: AppCompatTextView
    private lateinit var amountEditText: CurrencyEditText
    private lateinit var actionButton: AppCompatButton
    private var viewCache: HashMap<*, *>? = null
    private var onClose: (() -> Unit)? = null
    var onConfirm: ((BigDecimal) -> Unit)? = null
    private var viewState: Condition? = null
    /**
     * The total already counted outside this dialog; the new amount is added to it for the global
     * limit check.
     */
    var globalChecksAmount: BigDecimal = BigDecimal.ZERO
    var maxAmount: Int = 0
    var maxGlobalAmount: Int = 0
    /**
     * Overwritten on every validateAmount call and passed to onConfirm when validation succeeds.
     */
    private var currentCheckAmount: BigDecimal = BigDecimal.ZERO


    private fun bindListeners() {
        // Closing runs the optional onClose and then dismiss(); confirming calls dismiss() only when the
        // amount passes validation.
        val closeClicks = RxView.clicks(closeButton)
                .subscribe { onClose?.invoke(); dismiss() }

        val confirmClicks = RxView.clicks(actionButton)
                .subscribe {
                    if (validateAmount()) {
                        onConfirm?.invoke(currentCheckAmount)
                        dismiss()
                    }
                }

        // Both subscriptions are held so that clearing in onDestroyView stops both click streams.
        disposables.addAll(closeClicks, confirmClicks)
    }

    /**
     * Returns true only if 0 < amount ≤ maxAmount and globalChecksAmount + amount ≤
     * maxGlobalAmount. Example: max 500, global max 1000, global 700, amount 400: the first check
     * passes, but 1100 > 1000, so the global error is set and false is returned. Zero or negative
     * amounts return false without setting any error.
     */
    private fun validateAmount(): Boolean {
        currentCheckAmount = amountEditText.moneyValue
        // BigDecimal comparison operators use compareTo, so scale is ignored (5.00 equals 5).
        if (currentCheckAmount > BigDecimal.ZERO) {
            if (currentCheckAmount > BigDecimal.valueOf(maxAmount.toLong())) {
                //if bigger than max amount
                amountEditText.setError(context?.getString(R.string.landscape_dialog_max_amount_error)?.let {
                    StringFormatUtils.format(it, StringFormatUtils.formatNumber(maxAmount.toString()))
                })
            } else {
                //if bigger than max global amount
                if (globalChecksAmount.add(currentCheckAmount) > BigDecimal.valueOf(maxGlobalAmount.toLong())) {
                    amountEditText.setError(context?.getString(R.string.landscape_dialog_max_global_amount_error)?.let {
                        StringFormatUtils.format(it, StringFormatUtils.formatNumber(maxGlobalAmount.toString()))
                    })
                } else {
                    return true
                }
            }
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    fun initViews(view: View) {

        closeButton = view.findViewById(R.id.uc_intro_header_close_button)
        titleView = view.findViewById(R.id.landscape_dialog_title)
        amountEditText = view.findViewById(R.id.landscape_dialog_amount)
        actionButton = view.findViewById(R.id.landscape_dialog_button)

        view.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
                viewState?.let {
                    if (it.isSatisfied()) {
                        ApplicationTimeOutService.invokeCancelCallback()
                    }
                }
                return super.onRequestSendAccessibilityEvent(host, child, event)
            }
        }

        // Listeners are bound only after all lateinit views are assigned, because the click
        // subscriptions use them.
        bindListeners()
        onInitComplete()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.dialog_landscape, container, false)

        initViews(v)

        return v
    }

    private fun onInitComplete() {

    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        // Here the subscriptions are cleared before super.onDestroyView, so no click handler runs
        // during view teardown.
        disposables.clear()
        super.onDestroyView()
        clearViewCache()
    }
}
