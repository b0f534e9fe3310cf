/*
 * ClickableRelativeLayout variant whose accessibility class name always stays its own, because
 * AccessibilityHelper ignores isButton for this type.
 */
package com.bit.bitui.component.accessibility;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonRelativeLayout extends ClickableRelativeLayout {
    @Override
    public void setIsbutton(boolean isButton) {
        this.isButton = isButton;
    }

    public ButtonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
