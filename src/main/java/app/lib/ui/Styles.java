package app.lib.ui;

import app.R;

/** Styles of the dialog kit. */
public final class Styles {
    public static final int actionDialog = R.style.ActionDialog;
    public static final int dialogAnimation = R.style.ActionDialogAnimation;
}
