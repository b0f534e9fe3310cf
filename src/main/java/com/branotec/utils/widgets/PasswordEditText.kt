package com.branotec.utils.widgets

import android.view.KeyEvent
import app.ui.core.keyboard.closeKeyboard
import app.ui.core.keyboard.isSoftKeyboardVisible
import s2.a.f0.b

/**
 * Password field that reports when the Back key closes the soft keyboard.
 */
class PasswordEditText protected constructor() : BaseEditText(null, null) {
    lateinit var onCloseKeyBoardByBack: b<Boolean>
        private set
    lateinit var onFilterCallback: b<Boolean>
        private set
    var mCloseKeyBoardByBackCalledTwice = false

    /**
     * Runs before the keyboard consumes Back; after the first handled press the flag stays set, so
     * later presses pass through.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        if (isSoftKeyboardVisible(context, mEditText) && event != null &&
                event.keyCode == KeyEvent.KEYCODE_BACK && !mCloseKeyBoardByBackCalledTwice) {
            // With empty text the keyboard is closed without notifying onCloseKeyBoardByBack.
            if (mEditText.text.isNullOrEmpty()) {
                closeKeyboard(context, mEditText)
                mCloseKeyBoardByBackCalledTwice = true
                return true
            }
            closeKeyboard(context, mEditText)
            onCloseKeyBoardByBack.onNext(true)
            mCloseKeyBoardByBackCalledTwice = true
            return true
        }
        return false
    }

}
