package app.res.colors;

import app.R;

/** Attribute sets read by FontHelper and PlaceholderRecyclerView. */
public final class StyleableResourceIds {
    public static final int[] fontTextView = R.styleable.FontTextView;
    public static final int fontTextViewFontType = R.styleable.FontTextView_fontType;
    public static final int[] placeholderRecyclerView = R.styleable.PlaceholderRecyclerView;
    public static final int placeholderRecyclerViewLoaderType = R.styleable.PlaceholderRecyclerView_loaderType;
}
