/*
 * Builds a non-cancelable ActionDialog from an inflated dialog_layout, using defaults for an empty
 * title, footer, theme and button labels. createDialog feeds all settings into
 * ActionDialog.ActionDialogBuilder and adds the second button before the first. When showDial is
 * set, it shows a dial icon whose click opens the phone dialer for phoneNumber and then dismisses
 * the dialog.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R

object DialogFactory {
    @SuppressLint("InflateParams")
    fun createDialog(
        context: Context,
        title: String?,
        message: String?,
        showBrandIcon: Boolean,
        onDismissAction: (() -> Unit)?,
        firstButton: DialogButton?,
        secondButton: DialogButton?,
        showDial: Boolean,
        phoneNumber: String,
        footer: String?,
        theme: Int,
    ): ActionDialog {
        val inflater = LayoutInflater.from(context)

        val layout =
            inflater.inflate(R.layout.dialog_layout, null, false) as ViewGroup

        // INVISIBLE, not GONE, so the hidden icon still keeps its space in the layout; if the view
        // is absent, this step is skipped.
        layout.findViewById<View>(R.id.brand_icon)?.apply {
            visibility = if (showBrandIcon) View.VISIBLE else View.INVISIBLE
        }

        val actionDialog = ActionDialog.ActionDialogBuilder()
            .setTitle(if (TextUtils.isEmpty(title)) context.getString(R.string.message_dialog_title) else title)
            .setMessage(message)
            .setFooter(if (TextUtils.isEmpty(footer)) "למוקד הטכני" else footer)
            .setLayout(layout)
            .setThemeResId(if (theme == 0) R.drawable.dialog_theme else theme)
            .setOnDismissAction(onDismissAction)
            .apply {
                // addButton runs for the second button before the first; an empty or null label is
                // written back into the caller's DialogButton as the positive-button string.
                secondButton?.apply {
                    if (TextUtils.isEmpty(text))
                        text = context.getString(R.string.message_dialog_button_positive)
                    addButton(this)
                }

                // An empty first label depends on the second button: alone it gets the positive
                // string, beside one it gets keep-reading.
                firstButton?.apply {
                    if (TextUtils.isEmpty(text)) {
                        if (secondButton == null)
                            text = context.getString(R.string.message_dialog_button_positive)
                        else
                            text = context.getString(R.string.message_dialog_button_keep_reading)
                    }
                    addButton(this)
                }
            }.build(context)

        if (showDial) {
            val dialButton = layout.findViewById<View>(R.id.dial_image_view)
            dialButton.visibility = View.VISIBLE
            dialButton.setOnClickListener {
                dialPhoneNumber(
                    phoneNumber,
                    context,
                    actionDialog,
                    it
                )
            }
        }
        actionDialog.setCancelable(false)
        return actionDialog
    }

    private fun dialPhoneNumber(
        phoneNumber: String,
        context: Context,
        actionDialog: ActionDialog,
        view: View
    ) {
        val intent = Intent(Intent.ACTION_DIAL)
        // The number goes into a tel: URI as given; ACTION_DIAL opens the dialer with it filled in
        // rather than placing the call.
        intent.data = Uri.parse("tel:$phoneNumber")
        context.startActivity(intent)
        actionDialog.dismiss()
    }
}
