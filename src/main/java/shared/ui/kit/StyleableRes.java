package shared.ui.kit;

import app.R;

/** Attributes of the currency field. */
public final class StyleableRes {
    public static final int[] currencyEditText = R.styleable.BaseCurrencyEditText;
    public static final int hintColor = R.styleable.BaseCurrencyEditText_hintColor;
    public static final int lineColor = R.styleable.BaseCurrencyEditText_lineColor;
    public static final int layoutGravity = R.styleable.BaseCurrencyEditText_layoutGravity;
    public static final int gravity = R.styleable.BaseCurrencyEditText_gravity;
    public static final int hint = R.styleable.BaseCurrencyEditText_hint;
    public static final int topHint = R.styleable.BaseCurrencyEditText_topHint;
    public static final int doubleHintEnable = R.styleable.BaseCurrencyEditText_doubleHintEnable;
    public static final int infoHint = R.styleable.BaseCurrencyEditText_infoHint;
    public static final int editTextSize = R.styleable.BaseCurrencyEditText_editTextSize;
    public static final int errorTextSize = R.styleable.BaseCurrencyEditText_errorTextSize;
    public static final int useTextInputLayout = R.styleable.BaseCurrencyEditText_useTextInputLayout;
    public static final int textColor = R.styleable.BaseCurrencyEditText_textColor;
    public static final int editTextFont = R.styleable.BaseCurrencyEditText_editTextFont;
    public static final int accessibilityHint = R.styleable.BaseCurrencyEditText_accessibilityHint;
    public static final int infoTextSize = R.styleable.BaseCurrencyEditText_infoTextSize;
    public static final int infoTextFont = R.styleable.BaseCurrencyEditText_infoTextFont;
    public static final int inputStyle = R.styleable.BaseCurrencyEditText_inputStyle;
}
