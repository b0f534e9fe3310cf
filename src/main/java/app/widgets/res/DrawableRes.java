package app.widgets.res;

import app.R;

/** Backgrounds of the shimmer text placeholder. */
public final class DrawableRes {
    public static final int shimmer_primary_background = R.drawable.shimmer_primary_background;
    public static final int shimmer_primary_small_background = R.drawable.shimmer_primary_small_background;
    public static final int shimmer_secondary_background = R.drawable.shimmer_secondary_background;
}
