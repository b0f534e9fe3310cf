/*
 * A radio button that, when built from XML attributes, reads its font type attribute and applies
 * the matching typeface through FontHelper.
 */
package com.valvinia.payments.base.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class BnhpRadioButton extends AppCompatRadioButton {
    public BnhpRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs){
        FontHelper.applyFontAttribute(this, context, attrs);
    }
}
