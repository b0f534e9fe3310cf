package com.valvinia.payments.paymentsapp.modules.nabat411.model

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputEditText
import com.valvinia.payments.paymentsapp.ui.views.BitTextInputLayout
import com.valvinia.payments.paymentsapp.utils.view.ViewAnimations

/**
 * Swaps the field's border drawable on focus changes and reports focus to onFocusChanged
 * afterwards.
 */
class BitTextInputLayoutFocusListener(val view: BitTextInputLayout) :
    View.OnFocusChangeListener {

    var onFocusChanged: ((hasFocus: Boolean) -> Unit)? = null

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val hasError = view.hasError
        when {
            hasFocus -> {
                // hasError is true while no error shows. On focus the active border is set for a
                // field without a shown error or an empty one; a filled field showing an error
                // keeps its error border.
                if (hasError || view.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).text?.toString() == "") {
                    ContextCompat.getDrawable(
                        view.context,
                        R.drawable.nabat_411_text_field_active_border
                    )?.let {
                        ViewAnimations.setBackgroundAnimated(view.findViewById<ConstraintLayout>(ViewIds.rootTextInputLayout),
                            it)
                    }
                }
            }
            // Losing focus with no error shown sets the inactive border and clears the error.
            hasError -> {
                ContextCompat.getDrawable(
                    view.context,
                    R.drawable.nabat_411_text_field_inactive_border
                )?.let {
                    ViewAnimations.setBackgroundAnimated(view.findViewById<ConstraintLayout>(ViewIds.rootTextInputLayout),
                        it)
                }
                view.error = null
            }
            // Losing focus on a filled field that shows an error applies the field_error_border
            // drawable.
            !hasError &&
                view.findViewById<BitTextInputEditText>(ViewIds.textInputEditText).text?.toString() != "" -> {
                ContextCompat.getDrawable(
                    view.context,
                    R.drawable.nabat_411_field_error_border
                )?.let {
                    ViewAnimations.setBackgroundAnimated(view.findViewById<ConstraintLayout>(ViewIds.rootTextInputLayout),
                        it)
                }
            }
            else -> {
                ContextCompat.getDrawable(
                    view.context,
                    R.drawable.nabat_411_text_field_inactive_border
                )?.let {
                    ViewAnimations.setBackgroundAnimated(view.findViewById<ConstraintLayout>(ViewIds.rootTextInputLayout),
                        it)
                }
            }
        }
        // Runs after the border update, for every focus change.
        onFocusChanged?.invoke(hasFocus)
    }
}
