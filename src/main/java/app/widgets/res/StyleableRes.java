package app.widgets.res;

import app.R;

/** Attributes of the shimmer text placeholder and the bottom bar. */
public final class StyleableRes {
    public static final int[] ShimmerTextView = R.styleable.ShimmerTextView;
    public static final int ShimmerTextView_primaryShimmer = R.styleable.ShimmerTextView_primaryShimmer;
    public static final int ShimmerTextView_primaryStyle = R.styleable.ShimmerTextView_primaryStyle;
    public static final int ShimmerTextView_primaryStyleSmallText = R.styleable.ShimmerTextView_primaryStyleSmallText;
    public static final int ShimmerTextView_secondaryStyle = R.styleable.ShimmerTextView_secondaryStyle;
    public static final int ShimmerTextView_shimmerHeight = R.styleable.ShimmerTextView_shimmerHeight;
    public static final int[] BottomBarView = R.styleable.BottomBarView;
    public static final int BottomBarView_animateOnLoad = R.styleable.BottomBarView_animateOnLoad;
}
