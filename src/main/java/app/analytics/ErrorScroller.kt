package app.analytics

import android.text.TextUtils
import android.widget.TextView

/** Scrolls a bound text view's message sideways once, so a long message can be read in one line. */
class ErrorScroller {
    private var view: TextView? = null

    fun animate(view: TextView) {
        this.view = view
    }

    fun start() {
        view?.apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = 1
            isSelected = true
        }
    }
}
