/*
 * Builds a scrollable full-screen dialog that a subclass fills. onCreate sets the scrollable frame
 * layout, collects the floating close button and the scroll and content views, and hides both
 * buttons. It then shows an optional message, binds the close button, inflates getLayoutResId()
 * into content_holder and calls populateContent. The holder's accessibility delegate may restart
 * the session timer through ApplicationTimeOutService, and the dialog cannot be cancelled. On
 * ON_DESTROY, clear() disposes subscriptions, drops dismissAction and dismisses.
 */
package com.branotec.utils.dialog.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.branotec.utils.dialog.condition.Condition
import com.branotec.utils.services.ApplicationTimeOutService
import common.ui.kit.R
import common.ui.kit.extensions.hideKeyboard
import common.ui.kit.extensions.makeAccessible
import java.util.concurrent.TimeUnit

abstract class BaseFullScreenScrollableDialog protected constructor(context: Context) : AlertDialog(context, 0),
    LifecycleObserver {
    private var message: String? = null
    private var dismissAction: (() -> Unit)? = null

    private lateinit var timeoutCondition: Condition

    private lateinit var lifecycle: Lifecycle

    private val disposables = CompositeDisposable()
    private var floatingButton: FloatingActionButton? = null
    private var primaryButton: AppCompatButton? = null
    private var secondaryButton: AppCompatButton? = null
    private var contentLayout: LinearLayout? = null
    private var messageView: AppCompatTextView? = null
    private var scrollView: NestedScrollView? = null
    private var overlayLayout: FrameLayout? = null

    protected fun getFloatingButton(): FloatingActionButton? = floatingButton

    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.date_picker_scrollable_dialog)

        if (::lifecycle.isInitialized) lifecycle.addObserver(this@BaseFullScreenScrollableDialog)

        floatingButton = findViewById(R.id.uikit_dialog_icon)
        overlayLayout = findViewById(R.id.overlay_layout)
        val contentView = findViewById<ViewGroup>(R.id.content_holder)
        scrollView = findViewById(R.id.nested_scroll_view)
        primaryButton = findViewById(R.id.uikit_dialog_primary_action)
        secondaryButton = findViewById(R.id.uikit_dialog_secondary_action)
        contentLayout = findViewById(R.id.content_layout)
        messageView = findViewById(R.id.message_text_view)


        primaryButton?.visibility = View.GONE
        secondaryButton?.visibility = View.GONE

        // Only a non-null message is written and passed to makeAccessible; otherwise messageView
        // keeps whatever its layout sets.
        message?.let {
            messageView?.text = it
            messageView?.makeAccessible()
        }


        // The cast needs uikit_dialog_icon in the layout, since a null floatingButton cannot
        // become a View. On a tap, the keyboard is hidden first, then dismissAction runs, then
        // dismiss, with taps throttled to one per 1000 ms.
        disposables.add(RxView.clicks(floatingButton as View).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
            context.hideKeyboard(floatingButton)
            dismissAction?.invoke()
            dismiss()
        })

        // Inflated with no parent, then added, so populateContent below sees the subclass views
        // inside the holder.
        val view = layoutInflater.inflate(getLayoutResId(), null)

        contentView?.addView(view)

        contentView?.let { populateContent(it) }
        contentView?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onRequestSendAccessibilityEvent(
                host: ViewGroup?,
                child: View?,
                event: AccessibilityEvent?
            ): Boolean {
                // Accessibility activity restarts the session timer when the condition holds
                if (::timeoutCondition.isInitialized && timeoutCondition.isSatisfied()) {
                    ApplicationTimeOutService.invokeCancelCallback()
                }
                return super.onRequestSendAccessibilityEvent(host, child, event)
            }
        }
        // With cancel disabled, back press and outside touch leave the dialog open; the key
        // listener returns false, so key events still reach default handling.
        setCancelable(false)
        setOnKeyListener(NoOpKeyListener)
    }

    abstract fun populateContent(view: ViewGroup)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun clear() {
        disposables.clear()
        // dismissAction is dropped so the dialog holds no reference to the owner's callback after
        // destruction.
        dismissAction = null
        dismiss()
    }

}
