/*
 * Shows a configurable message dialog. newInstance packs the title, subtitle, icon resource,
 * button labels, optional click callbacks and the X-button flag into the fragment's arguments.
 * onCreate reads them back into fields, and onViewCreated binds those fields into the inflated
 * layout and wires the clicks. Callbacks travel through the argument Bundle as Serializable
 * values, so a non-null callback must be Serializable or the cast in newInstance throws. When no
 * callback is passed, its lateinit field stays uninitialized, which is why the view code checks
 * isInitialized before using it.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.dranorex.bitloanssdk.R
import app.ui.binding.ProfileHeaderBinding
import legal.pdf.WindowCallbackWrapper
import java.io.Serializable

class MessageDialogFragment : DialogFragment() {

    /**
     * These defaults hold until onCreate copies the argument values over them, and missing strings
     * become empty rather than null.
     */
    private var title: String = ""
    private var subtitle: String = ""
    private var drawableId: Int = 0
    private var negativeBtnText: String = ""
    private var positiveBtnText: String = ""
    /**
     * Stays uninitialized when newInstance received a null callback, because that key is never put
     * into the bundle.
     */
    private lateinit var negativeBtnCallback: (() -> Unit)
    private lateinit var positiveBtnCallback: (() -> Unit)
    private var showX = false

    /**
     * Assigned in onCreateView, so bindViews and the listeners must run only after it.
     */
    private lateinit var binding: ProfileHeaderBinding

    companion object Factory {
        fun newInstance(
            title: String,
            subtitle: String,
            drawableId: Int,
            negativeBtnText: String?,
            negativeBtnCallback: (() -> Unit)?,
            positiveBtnText: String?,
            positiveBtnCallback: (() -> Unit)?,
            showX: Boolean
        ) = MessageDialogFragment().apply {
            // Null button texts are stored as null here and later read back as empty strings by
            // the elvis defaults in onCreate.
            arguments = Bundle().apply {
                putString("title", title)
                putString("subtitle", subtitle)
                putInt("drawableId", drawableId)
                putString("negativeBtnText", negativeBtnText)
                // Skipping a null callback leaves its key absent, so getSerializable returns null
                // and the field is never assigned.
                if (negativeBtnCallback != null) {
                    putSerializable("negativeBtnCallback", negativeBtnCallback as Serializable)
                }
                putString("positiveBtnText", positiveBtnText)
                if (positiveBtnCallback != null) {
                    putSerializable("positiveBtnCallback", positiveBtnCallback as Serializable)
                }
                putBoolean("showX", showX)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.stringThree)
        arguments?.let {
            title = it.getString("title") ?: ""
            subtitle = it.getString("subtitle") ?: ""
            // getInt falls back to 0 when the key is missing.
            drawableId = it.getInt("drawableId")
            negativeBtnText = it.getString("negativeBtnText") ?: ""
            // The unchecked cast trusts that this key holds the function value that newInstance
            // stored.
            it.getSerializable("negativeBtnCallback")?.let { callback ->
                negativeBtnCallback = callback as () -> Unit
            }
            positiveBtnText = it.getString("positiveBtnText") ?: ""
            it.getSerializable("positiveBtnCallback")?.let { callback ->
                positiveBtnCallback = callback as () -> Unit
            }
            showX = it.getBoolean("showX")
        }
        setRetainInstance(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without a parent container, and the binding is kept for bindViews
        // and the listener setup.
        binding = ProfileHeaderBinding.inflate(inflater)
        return binding.rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Replaces the dialog window's callback with a WindowCallbackWrapper built from the
        // previous callback and the host activity, and does nothing if the dialog or window is
        // null.
        dialog?.window?.let { window -> window.callback = WindowCallbackWrapper(window.callback, requireActivity()) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews()
        // The X button only closes the dialog and runs neither callback.
        binding.menuButton.setOnClickListener {
            dismissDialog()
        }

        // The primary button runs the negative callback, and this listener does not dismiss the
        // dialog.
        binding.primaryButton.setOnClickListener {
            runNegativeCallback()
        }

        // The positive button is only shown when a positive callback was passed in
        if (::positiveBtnCallback.isInitialized) {
            binding.divider.isVisible = true
            binding.secondaryButton.isVisible = true
            binding.secondaryButton.text = positiveBtnText
            binding.secondaryButton.setOnClickListener { runPositiveCallback() }
        }
    }

    private fun bindViews() {
        binding.spacer.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the X button's space in the layout when showX is false.
        binding.menuButton.visibility = if (showX) View.VISIBLE else View.INVISIBLE
        // A blank string collapses the view with GONE. For example, a title of "  " removes that
        // row instead of showing empty text.
        if (title.isBlank()) binding.subtitleText.isGone = true
        else {
            binding.subtitleText.isVisible = true
            binding.subtitleText.text = title
        }
        if (subtitle.isBlank()) binding.titleText.isGone = true
        else {
            binding.titleText.isVisible = true
            binding.titleText.text = subtitle
        }
        binding.iconImage.setImageDrawable(AppCompatResources.getDrawable(binding.iconImage.context, drawableId))
        binding.primaryButton.text = negativeBtnText
        // A blank negative label hides the primary button, so the negative callback can no longer
        // be reached through it.
        binding.primaryButton.isGone = negativeBtnText.isBlank()
    }

    private fun runNegativeCallback() {
        // The negative callback is optional
        if (::negativeBtnCallback.isInitialized) {
            negativeBtnCallback.invoke()
        }
    }

    /**
     * Reached only from the listener set inside the isInitialized check in onViewCreated, so the
     * lateinit field is assigned whenever this runs.
     */
    private fun runPositiveCallback() {
        positiveBtnCallback.invoke()
    }

    private fun dismissDialog() {
        // Closes the dialog without invoking either callback.
        dismiss()
    }
}
