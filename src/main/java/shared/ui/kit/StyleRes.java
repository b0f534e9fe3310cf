package shared.ui.kit;

import app.R;

/** Styles of the currency field. */
public final class StyleRes {
    public static final int defaultInputStyle = R.style.CurrencyInputStyle;
    public static final int hintTextAppearance = R.style.CurrencyHintTextAppearance;
}
