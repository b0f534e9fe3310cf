/*
 * Describes one dialog button: label, click listener, layout resource and order; the shorter
 * constructors chain to the full one, defaulting style to 0 and order to 1.
 */
package app.dialog

import android.content.DialogInterface
import app.R

class DialogButton {

    var text: String?
    val listener: DialogInterface.OnClickListener?
    val style: Int
    val order: Int

    constructor(text: String?, listener: DialogInterface.OnClickListener?) : this(0, text, listener)

    constructor(style: Int, text: String?, listener: DialogInterface.OnClickListener?) : this(
        style,
        text,
        1,
        listener
    )

    constructor(
        style: Int,
        text: String?,
        order: Int,
        listener: DialogInterface.OnClickListener?
    ) {
        // Zero style means the default R.layout.button layout.
        this.style = if (style != 0) style else R.layout.button
        this.text = text
        this.order = order
        this.listener = listener
    }
}
