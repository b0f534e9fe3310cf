package shared.ui.kit;

import app.R;

/** Ids the currency field gives its views. */
public final class IdRes {
    public static final int clearButton = R.id.currency_clear_button;
    public static final int editText = R.id.currency_edit_text;
}
