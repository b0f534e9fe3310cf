package com.bit.bitui.component.accessibility;

public class ButtonRelativeLayout extends ClickableRelativeLayout {
    @Override
    public void setIsbutton(boolean isButton) {
        this.isButton = isButton;
    }

    protected ButtonRelativeLayout() {
        super(null, null);
    }
}
