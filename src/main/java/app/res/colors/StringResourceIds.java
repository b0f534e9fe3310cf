package app.res.colors;

import app.R;

/** Accessibility strings of the FAQ list. */
public final class StringResourceIds {
    public static final int expandedDescription = R.string.faq_expanded_description;
    public static final int collapsedDescription = R.string.faq_collapsed_description;
}
