package common.ui.kit;

import app.R;

/** Attributes of the animated progress bar and the currency field. */
public final class StyleableRes {
    public static final int[] animatedProgressBar = R.styleable.AnimatedProgressBar;
    public static final int animatedProgressBarProgressColor = R.styleable.AnimatedProgressBar_apb_progressColor;
    public static final int animatedProgressBarBackgroundColor = R.styleable.AnimatedProgressBar_apb_backgroundColor;
    public static final int animatedProgressBarMaxProgress = R.styleable.AnimatedProgressBar_apb_maxProgress;
    public static final int animatedProgressBarProgress = R.styleable.AnimatedProgressBar_apb_progress;
    public static final int animatedProgressBarDuration = R.styleable.AnimatedProgressBar_apb_duration;
    public static final int animatedProgressBarRotation = R.styleable.AnimatedProgressBar_apb_rotation;
    public static final int[] CurrencyEditText = R.styleable.CurrencyEditText;
    public static final int CurrencyEditText_initialValue = R.styleable.CurrencyEditText_initialValue;
    public static final int CurrencyEditText_maxLength = R.styleable.CurrencyEditText_maxLength;
    public static final int CurrencyEditText_decimalDigits = R.styleable.CurrencyEditText_decimalDigits;
    public static final int CurrencyEditText_hasSymbol = R.styleable.CurrencyEditText_hasSymbol;
    public static final int CurrencyEditText_startWithZero = R.styleable.CurrencyEditText_startWithZero;
    public static final int CurrencyEditText_clearErrorOnFocus = R.styleable.CurrencyEditText_clearErrorOnFocus;
    public static final int CurrencyEditText_useSymbolSpan = R.styleable.CurrencyEditText_useSymbolSpan;
}
