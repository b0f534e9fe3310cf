package resources.utils.values;

import app.R;

/** Colours of the switch widget. */
public final class ColorRes {
    public static final int pickedText = R.color.switch_picked_text;
    public static final int unpickedText = R.color.switch_unpicked_text;
}
