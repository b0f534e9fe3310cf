package app.lib.ui;

import app.R;

/** Strings of the dialog kit. */
public final class Strings {
    public static final int defaultButtonText = R.string.default_button_text;
}
