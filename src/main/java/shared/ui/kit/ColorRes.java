package shared.ui.kit;

import app.R;

/** Colours of the currency field. */
public final class ColorRes {
    public static final int error = R.color.currency_edit_text_error;
    public static final int normal = R.color.currency_edit_text_normal;
}
