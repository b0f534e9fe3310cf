/*
 * Hosts a subclass's data-binding layout in a popup with an optional close button. onCreate sets a
 * no-title style, onCreateView adds the binding's root, and onActivityCreated shows or hides the
 * close button, wires its click and styles the window. The with setters return this for chaining.
 * The close button runs cancelAction if one is set and dismiss otherwise, and dismissAction runs
 * after each dismiss call.
 */
package com.valvinia.payments.paymentsapp.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.binding.FrameButtonBinding

/**
The root of [T] is added to the container of the shared popup layout.
 */

abstract class PopupDialogBase<T : ViewDataBinding> : DialogFragment() {


    private var showCloseButton: Boolean = true
    private var dismissAction: (() -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null

    override fun dismiss() {
        super.dismiss()
        dismissAction?.invoke()
    }

    fun withDismissAction(action: () -> Unit): PopupDialogBase<*> {
        dismissAction = action
        return this
    }

    protected lateinit var binding: T

    /**
     * Shows only when no fragment is registered under tag, so a second call with the same tag
     * while the first dialog is attached does nothing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.findFragmentByTag(tag)
        if (ft == null) {
            super.show(manager, tag)
        }
    }

    fun withCancelAction(action: () -> Unit): PopupDialogBase<*> {
        cancelAction = action
        return this
    }

    /**
     * Read in onActivityCreated, so it must be set before the view is created to have any effect.
     */
    fun withCloseButton(shouldShow: Boolean): PopupDialogBase<*> {
        this.showCloseButton = shouldShow
        return this
    }

    /**
     * With a cancel action set, the close button does not dismiss; the action itself must close
     * the dialog if that is wanted.
     */
    private fun onCloseClicked(view: View) {
        if (cancelAction == null) {
            dismiss()
        } else {
            cancelAction?.invoke()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<ImageButton>(ViewIds.closeButton)?.visibility =
            if (showCloseButton) View.VISIBLE else View.GONE
        view?.findViewById<ImageButton>(ViewIds.closeButton)?.setOnClickListener { view ->
            onCloseClicked(view)
        }

        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        // Back presses and outside touches cannot close the dialog, leaving the close button and
        // dismiss calls as the ways out.
        dialog?.setCancelable(false)
        dialog?.window?.attributes?.windowAnimations = R.style.scale_window_animation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Dialog)

    }

    abstract fun createBinding(container: ViewGroup?): T
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val baseBinding =
            DataBindingUtil.inflate<FrameButtonBinding>(
                inflater,
                R.layout.base_popup_dialog,
                container,
                false
            )
        binding = createBinding(container)
        baseBinding.container.addView(binding.root)

        return baseBinding.root
    }
}
