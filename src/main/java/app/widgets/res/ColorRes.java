package app.widgets.res;

import app.R;

/** Colours of the shimmer text placeholder. */
public final class ColorRes {
    public static final int shimmer_primary_base = R.color.shimmer_primary_base;
    public static final int shimmer_primary_highlight = R.color.shimmer_primary_highlight;
    public static final int shimmer_small_base = R.color.shimmer_small_base;
    public static final int shimmer_small_highlight = R.color.shimmer_small_highlight;
}
