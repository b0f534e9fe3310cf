/*
 * An image button whose setOnClickListener always wraps the given listener in a
 * DebouncedClickListener before passing it on.
 */
package com.bit.bitui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.clicks.DebouncedClickListener;

public class SingleTapImageButton extends BnhpImageButton {

    public SingleTapImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(new DebouncedClickListener(listener));
    }
}
