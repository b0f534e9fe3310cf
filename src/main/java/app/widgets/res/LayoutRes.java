package app.widgets.res;

import app.R;

/** Layouts of the shimmer text placeholder and the bottom bar. */
public final class LayoutRes {
    public static final int shimmer_text_layout = R.layout.shimmer_text_layout;
    public static final int bottom_bar_layout = R.layout.bottom_bar_layout;
}
