/*
 * A checkbox that recolours its button tint on every change of checked state: marine when checked,
 * very light blue when not.
 */
package com.valvinia.payments.paymentsapp.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.valvinia.payments.paymentsapp.R

class BitCheckBox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs) {
    override fun setChecked(checked: Boolean) {
        // The tint is set before super.setChecked, so the colour is already right when the state
        // change redraws the button.
        buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(context, if (checked) R.color.marine else R.color.very_light_blue))
        super.setChecked(checked)
    }
}
