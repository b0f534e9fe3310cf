package resources.utils.values;

import app.R;

/** View ids of the switch widget's layout. */
public final class IdRes {
    public static final int leftSide = R.id.switch_left_side;
    public static final int rightSide = R.id.switch_right_side;
    public static final int yesTV = R.id.switch_yes_text;
    public static final int noTV = R.id.switch_no_text;
    public static final int switchBorder = R.id.switch_border;
    public static final int switchChopchick = R.id.switch_chopchick;
}
