package shared.ui.kit;

import app.R;

/** Texts of the currency field. */
public final class StringRes {
    public static final int clearButtonDescription = R.string.clear_text_description;
}
