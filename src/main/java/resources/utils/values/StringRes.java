package resources.utils.values;

import app.R;

/** Accessibility texts of the switch widget. */
public final class StringRes {
    public static final int switchPrefix = R.string.switch_prefix;
    public static final int switchSuffix = R.string.switch_suffix;
}
