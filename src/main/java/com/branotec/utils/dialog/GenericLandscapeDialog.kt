/*
 * Non-cancelable DialogFragment that inflates dialog_generic_landscape. It reads the two button
 * labels from its arguments, wires a close button and a bottom bar, and shows a title, an optional
 * subtitle and a success or failure animation. Callers set the public properties before the view
 * is created, because updateContent reads them only once, from onCreateView. Click subscriptions
 * and the labels are released in onDestroyView.
 */
package com.branotec.utils.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LifecycleObserver
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.CompositeDisposable
import com.airbnb.lottie.LottieAnimationView
import com.branotec.utils.R
import com.branotec.utils.dialog.condition.Condition
import com.branotec.utils.services.ApplicationTimeOutService
import com.branotec.utils.widgets.view.BottomBarView
import com.branotec.utils.widgets.view.bottombar.BottomConfig
import com.branotec.utils.widgets.view.bottombar.BottomItem
import java.util.HashMap

/**
 * A generic dialog that supports 2 input buttons
 */
class GenericLandscapeDialog : DialogFragment(), LifecycleObserver {

    /**
     * Holds the close-button subscription. It is cleared rather than disposed in onDestroyView, so
     * a recreated view can add new subscriptions to it.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var viewCache: HashMap<*, *>? = null
    private lateinit var closeButton: AppCompatImageView
    private lateinit var lottieView: LottieAnimationView
    private lateinit var titleView: AppCompatTextView
    private lateinit var subTitleView: AppCompatTextView
    private lateinit var buttonConfig: BottomConfig
    private lateinit var buttonsView: BottomBarView
    /**
     * Read only in updateContent, where it chooses between the success and failure animations.
     */
    var isSuccess: Boolean = false
    var title: String? = null
    var subTitle: String? = null
    var leftClickAction: (() -> Unit)? = null
    var rightClickAction: (() -> Unit)? = null
    var closeAction: (() -> Unit)? = null
    /**
     * When set and isSatisfied() returns true, every accessibility event a child asks to send
     * triggers ApplicationTimeOutService.invokeCancelCallback().
     */
    var viewState: Condition? = null

    /**
     * Filled from the arguments in initViews. A null label produces no bottom bar item for that
     * side.
     */
    private var leftButtonText: String? = null
    private var rightButtonText: String? = null

    companion object {
    }

    init {
        // With isCancelable false, back presses and outside touches do not dismiss the dialog;
        // only the close and bar button handlers call dismiss().
        isCancelable = false
    }

    private fun bindButtons() {
        disposables.addAll(
                RxView.clicks(closeButton)
                        .subscribe { closeAction?.invoke(); dismiss() }
        )

        // let on the nullable label plus `?: return@let null` makes the whole builder chain yield
        // null when the label is missing. For example, arguments holding only "lbta" give a built
        // left item and a null right item.
        val left = leftButtonText.let { text ->
            BottomItem.Builder()
                    .setText(text ?: return@let null)
                    .setBadgeCount(R.style.landscape_dialog_button)
                    .setBehaviourState(BottomItem.BehaviourState.Expanded)
                    .setSize(BottomItem.Size.Small)
                    .setAction(BottomItem.Action.Tap)
                    .build()
        }

        val right = rightButtonText.let { text ->
            BottomItem.Builder()
                    .setText(text ?: return@let null)
                    .setBadgeCount(R.style.landscape_dialog_button)
                    .setBehaviourState(BottomItem.BehaviourState.Expanded)
                    .setSize(BottomItem.Size.Small)
                    .setAction(BottomItem.Action.Tap)
                    .build()
        }

        // Both items, either possibly null, go into the config after they are built.
        buttonConfig = BottomConfig(left, right)
        buttonsView.setBottomConfig(buttonConfig)
        // Each button runs its optional action first, then dismiss() on the dialog itself, even when no
        // action was set.
        buttonsView.mLeftClicked = {
            leftClickAction?.invoke()
            dismiss()
        }
        buttonsView.mRightClicked = {
            rightClickAction?.invoke()
            dismiss()
        }
    }

    private fun updateContent() {
        // A null title leaves titleView at its layout-defined visibility; only a non-null title is
        // written and made visible.
        title?.let {
            titleView.text = it
            titleView.visibility = View.VISIBLE
        }

        // TextUtils.isEmpty is true for both null and "", so the subtitle is hidden in either
        // case.
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.visibility = View.GONE
        } else {
            subTitleView.text = subTitle
            subTitleView.visibility = View.VISIBLE
        }

        // isSuccess picks the success or failure animation before playAnimation() is called on the view.
        if (isSuccess) {
            lottieView.setAnimation(R.raw.lottie_success)
        } else {
            lottieView.setAnimation(R.raw.lottie_failure)
        }
        lottieView.playAnimation()
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart. ADJUST_RESIZE resizes the window when the soft
        // keyboard appears.
        dialog?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must come before the window's content is set, so it is called right after
        // the dialog is created and before it is shown.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    fun initViews(view: View) {
        // The keys are case-sensitive ("lbta" and "Rbta"). Without arguments the labels stay null,
        // so no bar items are built.
        val bundle = arguments
        if (bundle != null) {
            leftButtonText = bundle.getString("lbta")
            rightButtonText = bundle.getString("Rbta")
        }
        closeButton = view.findViewById(R.id.generic_dialog_landscape_close)
        lottieView = view.findViewById(R.id.generic_dialog_landscape_lottie)
        titleView = view.findViewById(R.id.generic_dialog_landscape_title)
        subTitleView = view.findViewById(R.id.generic_dialog_landscape_sub_title)
        buttonsView = view.findViewById(R.id.generic_dialog_landscape_buttons_view)

        // The framework calls onRequestSendAccessibilityEvent when a descendant asks to send an
        // event. Returning super's result keeps the normal propagation.
        view.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onRequestSendAccessibilityEvent(host: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
                this@GenericLandscapeDialog.viewState?.let { viewState ->
                    if (viewState.isSatisfied()) {
                        ApplicationTimeOutService.invokeCancelCallback()
                    }
                }
                return super.onRequestSendAccessibilityEvent(host, child, event)
            }
        }

        // bindButtons and updateContent read the lateinit views, so they must follow the
        // findViewById calls.
        bindButtons()
        updateContent()
    }

    /**
     * Dialog initialization. Base Fragment dialog method.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.dialog_generic_landscape, container, false)

        initViews(v)

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the labels means a recreated view reads them again from the arguments.
        leftButtonText = null
        rightButtonText = null
        disposables.clear()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
