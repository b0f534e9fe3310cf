package app.ui.extensions

import com.bit.bitui.component.BnhpTextView

/** View helpers of the loans screens' lists. */
object ViewExtensions {

    /** Puts the text into its loading look (the UI kit's placeholder lines). */
    @JvmStatic
    fun showLoading(view: BnhpTextView) {
        view.setLoading(true)
    }
}
