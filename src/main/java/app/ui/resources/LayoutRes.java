package app.ui.resources;

import app.R;

/** The styling library's "no value" layout: a style attribute referencing it reads as unset. */
public final class LayoutRes {

    public static final int resourceId = R.layout.null_;
}
