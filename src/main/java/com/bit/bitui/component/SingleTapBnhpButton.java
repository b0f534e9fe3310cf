/*
 * A button that never takes a click listener directly: each one is wrapped in a
 * DebouncedClickListener, either built from the listener alone or with a caller-given time
 * interval.
 */
package com.bit.bitui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.ui.clicks.DebouncedClickListener;

public class SingleTapBnhpButton extends BnhpButton {

    public SingleTapBnhpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The interval is passed unchanged to the DebouncedClickListener constructor.
     */
    public void setOnClickListenerWithInterval(View.OnClickListener listener, long timeInterval) {
        super.setOnClickListener(new DebouncedClickListener(listener, timeInterval));
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(new DebouncedClickListener(listener));
    }
}
