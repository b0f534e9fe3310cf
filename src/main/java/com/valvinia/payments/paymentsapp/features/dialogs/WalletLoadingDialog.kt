/*
 * Shows a loading dialog with a Lottie loader whose preset, background and size come from a
 * LoadingType. Factory sets the content layout, constructs the dialog and then assigns the type.
 * bindViews styles the loader and the close button, and show starts the animation once the dialog
 * is visible.
 */
package com.valvinia.payments.paymentsapp.features.dialogs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bit.bitui.component.ActionDialog
import com.bit.bitui.component.ActionDialog.ActionDialogBuilder
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.ui.LoaderPreset
import com.valvinia.payments.paymentsapp.ui.LottieLoaderView
import com.valvinia.payments.paymentsapp.ui.startLoader

class WalletLoadingDialog(context: Context, layout: ViewGroup, private val showCloseButton: Boolean) : ActionDialog(context, 0, layout, -1, null, null, null, null, false, 0) {
    private lateinit var loadingView: LottieLoaderView
    /**
     * This default stays in place until Factory.build overwrites it after construction.
     */
    private var loadingType: LoadingType = LoadingType.WALLET_CREATION

    class Factory(val type: LoadingType, private val showCloseButton: Boolean) : ActionDialogBuilder() {

        override fun build(context: Context?): ActionDialog {
            setContentLayout(context, R.layout.dialog_wallet_loading)
            // The content layout has to be set before the dialog is constructed, because
            // contentView is passed to the constructor; build throws on a null context.
            return WalletLoadingDialog(context!!, contentView, showCloseButton).apply {
                window?.attributes?.windowAnimations = R.style.fade_window_animation
                loadingType = type
            }
        }

    }

    /**
     * Styles the content before handing it to the base class; a null content group skips all
     * styling, and null is passed on.
     */
    override fun bindViews(layoutContent: ViewGroup?): ViewGroup {
        return super.bindViews(layoutContent?.apply {
            findViewById<View>(R.id.loaderBackground).setBackgroundResource(loadingType.backgroundRes)
            // Makes the loader square, with both sides set to the type's size in pixels.
            // Reassigning layoutParams makes the view apply the new size.
            loadingView = findViewById<LottieLoaderView>(R.id.loadingView).apply {
                val params = layoutParams
                params.height = loadingType.size
                params.width = loadingType.size
                layoutParams = params
            }
            // The close button is hidden unless the factory asked for it.
            findViewById<ImageView>(ViewIds.closeButton).setVisibility(if (showCloseButton) View.VISIBLE else View.GONE)
            findViewById<ImageView>(ViewIds.closeButton).setOnClickListener { onCloseClick(it) }
        })
    }

    /**
     * Requires bindViews to have assigned loadingView first; otherwise reading the lateinit
     * property throws.
     */
    fun applyLoaderStyle() {
        loadingView.startLoader(loadingType.loader)
    }

    override fun show() {
        // Repeated calls while the dialog is visible do nothing, so the announcement and the
        // loader start happen once per showing.
        if (!isShowing) {
            super.show()
            loadingView.announceForAccessibility(context.getString(R.string.loading_dialog_string))
            // A failure to start the animation is swallowed, so the dialog stays on screen without
            // it.
            try {
                applyLoaderStyle()
            } catch (ignored: Exception) {
            }
        }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    /**
     * The dp defaults are converted to pixels once, when the enum is first loaded. Only
     * WALLET_HCE_PAYMENT overrides them, with a gradient background and 180dp instead of 250dp.
     */
    enum class LoadingType(val loader: LoaderPreset, val backgroundRes: Int = R.color.black_overlay_80_alpha, val size: Int = DisplayUtils.dpToPxSystem(250)) {
        WALLET_CREATION(LoaderPreset.WALLET_CREATION_LOADER),
        WALLET_HCE_PAYMENT(LoaderPreset.BIT_MAIN_LOADER, R.drawable.activity_home_gradient_alpha, DisplayUtils.dpToPxSystem(180)),
        CREDIT_CARD_SETTINGS(LoaderPreset.BIT_MAIN_LOADER)
    }
}
