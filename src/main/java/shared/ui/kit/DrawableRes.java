package shared.ui.kit;

import app.R;

/** Images of the currency field. */
public final class DrawableRes {
    public static final int clearIcon = R.drawable.bnhp_edit_text_clear;
    public static final int cursor = R.drawable.currency_edit_text_cursor;
}
