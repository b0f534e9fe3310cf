/*
 * Builds a non-cancelable ActionDialog from an optional icon, optional texts and up to two
 * buttons. It wires the close button only once the dialog is shown, so the view exists for lookup.
 */
package legal.pdf

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ImageButton
import app.resources.AppResources
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.Strings
import com.bit.bitui.component.ActionDialog
import com.bit.bitui.component.DialogButton

fun createBitDialog(
    context: Context,
    iconRes: Int?,
    title: String? = null,
    message: String? = null,
    footer: String? = null,
    positiveText: String? = null,
    positiveAction: ((DialogInterface) -> Unit)? = null,
    negativeText: String? = null,
    negativeAction: ((DialogInterface) -> Unit)? = null,
    closeBtnVisible: Boolean = true
): ActionDialog {

    // Layout, background, theme and width are fixed for every dialog; only the close button's
    // visibility can be configured.
    val dialog = ActionDialog.ActionDialogBuilder()
        .setContentLayout(context, LayoutIds.dialogLayout)
        .setBackgroundRes(AppResources.dialogBackground)
        .setThemeResId(Strings.dialogTheme)
        .setWidth(300)
        .setCloseButtonVisible(closeBtnVisible)


    // Each optional field is set only when it is non-null, so omitted arguments leave the
    // builder's defaults.
    iconRes?.let {
        dialog.setHeaderIconResId(
            iconRes
        )
    }

    title?.let {
        dialog.setTitle(it)
    }

    message?.let {
        dialog.setMessage(message)
    }

    footer?.let {
        dialog.setFooter(footer)
    }

    // A button appears only when its text is given. Its action receives the DialogInterface and
    // may be null, in which case the click invokes nothing here.
    positiveText?.let {
        dialog.addButton(
            DialogButton(
                LayoutIds.buttonPositive,
                it
            ) { di, _ ->
                positiveAction?.invoke(di)
            }
        )
    }

    negativeText?.let {
        dialog.addButton(
            DialogButton(
                LayoutIds.buttonNegative,
                it
            ) { di, _ ->
                negativeAction?.invoke(di)
            }
        )
    }

    val buildBitDialog = dialog.build(context)
    // Back presses and outside touches do not dismiss the dialog.
    buildBitDialog.setCancelable(false)
    buildBitDialog.addOnShowListener {
        bindCloseButton(buildBitDialog, it)
    }
    return buildBitDialog
}

private fun bindCloseButton(dialog: ActionDialog, dialogInterface: DialogInterface) {
    dialog.findViewById<ImageButton>(ResourceIds.closeButton)
        .setOnClickListener { dismissDialog(dialog, it) }
}

private fun dismissDialog(dialog: ActionDialog, view: View) {
    dialog.dismiss()
}
