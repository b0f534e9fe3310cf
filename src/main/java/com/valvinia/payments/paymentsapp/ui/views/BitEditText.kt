/*
 * A text field whose border animates between an inactive and an active drawable as focus comes and
 * goes.
 */
package com.valvinia.payments.paymentsapp.ui.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.valvinia.payments.paymentsapp.R

class BitEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        // The field starts with the inactive border, matching the unfocused state.
        background = ContextCompat.getDrawable(context, R.drawable.nabat_411_text_field_inactive_border)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // The first layer is the border being left and the second is the one being entered:
        // gaining focus runs inactive to active, and losing focus runs active to inactive.
        val transition = TransitionDrawable(
                arrayOf<Drawable?>(
                        ContextCompat.getDrawable(context, if (focused) R.drawable.nabat_411_text_field_inactive_border else R.drawable.nabat_411_text_field_active_border),
                        ContextCompat.getDrawable(context, if (focused) R.drawable.nabat_411_text_field_active_border else R.drawable.nabat_411_text_field_inactive_border)
                )
        )
        background = transition
        // The crossfade between the two borders takes 200 milliseconds.
        transition.startTransition(200)
    }
}
