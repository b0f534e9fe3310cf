package app.lib.ui;

import app.R;

/** Animation resources of the dialog kit. */
public final class Anim {
    public static final int dialogShow = R.anim.dialog_show;
}
