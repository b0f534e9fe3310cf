package com.branotec.utils.dialog.base

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Returning false lets every key fall through to the default dialog handling.
 */
internal object NoOpKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Indicate that the key event has not been handled
        return false
    }
}
