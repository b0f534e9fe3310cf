package resources.utils.values;

import app.R;

/** Attributes of the switch widget. */
public final class StyleableRes {
    public static final int[] switchBtnView = R.styleable.SwitchBtnView;
    public static final int switchBtnView_buttonStatusEnabled = R.styleable.SwitchBtnView_buttonStatusEnabled;
    public static final int switchBtnView_chopchickEnabled = R.styleable.SwitchBtnView_chopchickEnabled;
    public static final int switchBtnView_negativeText = R.styleable.SwitchBtnView_negativeText;
    public static final int switchBtnView_positiveText = R.styleable.SwitchBtnView_positiveText;
}
