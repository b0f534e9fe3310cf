/*
 * Shows a full-screen dialog whose body comes from a subclass. onCreate sets the shared frame
 * layout, looks up the icon, buttons and footer, and hides all three buttons. It then binds the
 * icon click, inflates getLayoutResId() into content_holder and passes that holder to
 * populateContent. An accessibility delegate on the holder may restart the session timer in
 * ApplicationTimeOutService when timeoutCondition holds. Click subscriptions live in one
 * CompositeDisposable, which clear() empties before dismissing on ON_DESTROY of an observed
 * lifecycle.
 */
package com.branotec.utils.dialog.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import com.branotec.utils.dialog.condition.Condition
import com.branotec.utils.services.ApplicationTimeOutService
import common.ui.kit.R
import common.ui.kit.extensions.hideKeyboard
import java.util.concurrent.TimeUnit

abstract class BaseFullScreenDialog protected constructor(context: Context) : AlertDialog(context, 0), LifecycleObserver {
    private var dismissAction: (() -> Unit)? = null

    private lateinit var timeoutCondition: Condition

    private val disposables = CompositeDisposable()
    private var iconView: AppCompatImageView? = null
    private var primaryButton: AppCompatButton? = null
    private var secondaryButton: AppCompatButton? = null
    private var tertiaryButton: AppCompatButton? = null
    private var footerView: View? = null
    private var subtitleView: AppCompatTextView? = null

    private lateinit var lifecycle: Lifecycle

    protected fun getIconView(): AppCompatImageView? = iconView

    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.date_picker_dialog)

        // Registers as a lifecycle observer so clear() runs on ON_DESTROY, when lifecycle has been
        // set before onCreate.
        if (::lifecycle.isInitialized) lifecycle.addObserver(this@BaseFullScreenDialog)

        // Every lookup is nullable; a view missing from the frame layout leaves its field null,
        // and later steps skip it through safe calls.
        val contentView = findViewById<ViewGroup>(R.id.content_holder)
        iconView = findViewById(R.id.uikit_dialog_icon)
        primaryButton = findViewById(R.id.uikit_dialog_primary_action)
        secondaryButton = findViewById(R.id.uikit_dialog_secondary_action)
        tertiaryButton = findViewById(R.id.uikit_dialog_tertiary_action)
        footerView = findViewById(R.id.uikit_dialog_footer)
        subtitleView = footerView?.findViewById(R.id.uikit_dialog_subtitle)

        primaryButton?.visibility = View.GONE
        secondaryButton?.visibility = View.GONE
        tertiaryButton?.visibility = View.GONE

        // Runs after iconView is assigned; called earlier, the null check in bindIconClick would
        // find nothing and bind no click.
        bindIconClick()

        // Inflated with no parent, so the root's layout_ attributes are ignored and addView gives
        // it the holder's default layout params.
        val view = layoutInflater.inflate(getLayoutResId(), null)

        contentView?.addView(view)

        // populateContent runs after addView, so the subclass can find the views of its own layout
        // inside the holder.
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
                // Returning the super result keeps the event propagating as usual; the timer reset
                // is only a side effect.
                return super.onRequestSendAccessibilityEvent(host, child, event)
            }
        }
    }

    abstract fun populateContent(view: ViewGroup)

    open fun bindIconClick() {
        iconView?.let {
            disposables.add(
                RxView.clicks(it).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
                    dismissAction?.invoke()
                    context.hideKeyboard(iconView)
                    dismiss()
                }
            )
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun clear() {
        // clear() disposes the click subscriptions but leaves the composite usable for later adds.
        disposables.clear()
        dismiss()
    }
}
