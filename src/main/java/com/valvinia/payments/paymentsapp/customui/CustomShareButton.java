/*
 * A share button whose entire content comes from inflating the custom_share_button layout into
 * itself during construction.
 */
package com.valvinia.payments.paymentsapp.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valvinia.payments.paymentsapp.R;

public class CustomShareButton extends FrameLayout {


    private int state = -1;

    public CustomShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context, attrs);

    }

    private void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the root attaches the inflated views as children of this
        // FrameLayout.
        inflator.inflate(R.layout.custom_share_button, this);
    }

}
