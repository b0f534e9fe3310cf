/*
 * A text view that, while it displays exactly "*", reports its tag's string from getText, so the
 * hidden value must sit in the tag. Touch events are never consumed.
 */
package com.bit.bitui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SecretTextView extends BnhpTextView {
	private final String maskValue = "*";

	public SecretTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public CharSequence getText() {
		if (super.getText().toString().equals(maskValue)) {
			return getTag().toString();
		}
		return super.getText();
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
