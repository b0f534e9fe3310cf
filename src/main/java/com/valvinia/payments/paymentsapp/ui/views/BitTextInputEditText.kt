/*
 * A text input that records each text watcher added to it, so clearWatchers can detach all of them
 * in one call.
 */
package com.valvinia.payments.paymentsapp.ui.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

class BitTextInputEditText(context: Context, attrs: AttributeSet?) : TextInputEditText(context, attrs) {
    private var watchers: ArrayList<TextWatcher>? = null
    /**
     * Gives empty bodies for all three callbacks, so a subclass overrides only the ones it needs.
     */
    abstract class TextWatcherAdapter : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {}
    }

    /**
     * The list is created lazily on the first watcher and set back to null by clearWatchers.
     */
    private fun trackWatcher(watcher: TextWatcher) {
        if (watchers == null) {
            watchers = ArrayList()
        }

        watchers?.add(watcher)
    }

    override fun addTextChangedListener(watcher: TextWatcher) {
        trackWatcher(watcher)
        super.addTextChangedListener(watcher)
    }

    fun addWatcher(watcher: TextWatcherAdapter) {
        trackWatcher(watcher)
        // This calls super directly rather than the overridden addTextChangedListener, so the
        // watcher is tracked once, not twice.
        super.addTextChangedListener(watcher)
    }

    fun clearWatchers() {
        watchers?.let {
            // Watchers removed one at a time through removeTextChangedListener stay in this list,
            // so this loop may try to remove them again.
            for (watcher in it) {
                removeTextChangedListener(watcher)
            }
        }
        watchers?.clear()
        watchers = null
    }
}
