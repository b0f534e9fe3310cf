package resources.utils.values;

import app.R;

/** Layout of the switch widget. */
public final class LayoutRes {
    public static final int switchButton = R.layout.switch_button_view;
}
