package app.ui.resources;

import app.R;

/** The styling library's "no value" attribute: a style attribute referencing it reads as unset. */
public final class AttrRes {

    public static final int resourceId = R.attr.null_;
}
