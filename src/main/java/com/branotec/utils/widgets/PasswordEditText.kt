/*
 * Hides the soft keyboard on the first back press that arrives while the keyboard is visible, and
 * consumes that press. If the field has text, it also emits true on onCloseKeyBoardByBack.
 */
package com.branotec.utils.widgets

import android.view.KeyEvent
import shared.ui.kit.utils.KeyboardUtils
import io.reactivex.subjects.PublishSubject

class PasswordEditText protected constructor() : BaseEditText(null, null) {
    var onCloseKeyBoardByBack: PublishSubject<Boolean> = PublishSubject.create()
        private set
    lateinit var onFilterCallback: PublishSubject<Boolean>
        private set
    /**
     * Set after the first intercepted press and not cleared in this class, so later back presses
     * return false and pass on.
     */
    var mCloseKeyBoardByBackCalledTwice = false

    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        if (KeyboardUtils.isKeyboardVisible(context, mEditText) && event != null &&
                event.keyCode == KeyEvent.KEYCODE_BACK && !mCloseKeyBoardByBackCalledTwice) {
            if (mEditText.text.isNullOrEmpty()) {
                KeyboardUtils.hideKeyboard(context, mEditText)
                mCloseKeyBoardByBackCalledTwice = true
                return true
            }
            KeyboardUtils.hideKeyboard(context, mEditText)
            onCloseKeyBoardByBack.onNext(true)
            mCloseKeyBoardByBackCalledTwice = true
            return true
        }
        return false
    }

}
