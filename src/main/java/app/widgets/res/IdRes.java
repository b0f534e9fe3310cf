package app.widgets.res;

import app.R;

/** View ids of the shimmer text and bottom bar layouts. */
public final class IdRes {
    public static final int shimmer_text_parent = R.id.shimmer_text_parent;
    public static final int shimmer_text_view = R.id.shimmer_text_view;
    public static final int proceed_btn = R.id.proceed_btn;
    public static final int back_btn = R.id.back_btn;
}
