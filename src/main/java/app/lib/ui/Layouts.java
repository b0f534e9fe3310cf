package app.lib.ui;

import app.R;

/** Layouts of the dialog kit. */
public final class Layouts {
    public static final int fullScreenDialog = R.layout.full_screen_dialog;
    public static final int dialogButton = R.layout.action_dialog_button;
}
