package adapters.binding.view.layout

import android.view.View

/**
 * Binding helpers for layouts. applyValue gives a view the horizontal padding its model holds
 * (faq.TextInput.paddingHorizontal, bound through BitTextInputLayout.bindValue).
 */
object LayoutBindings {
    @JvmStatic
    fun applyValue(view: View, value: Int) {
        view.setPadding(value, view.paddingTop, value, view.paddingBottom)
    }
}
