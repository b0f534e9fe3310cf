package app.widgets.res;

import app.R;

/** Default styles of the bottom bar's buttons. */
public final class StyleRes {
    public static final int proceed_button_style = R.style.proceed_button_style;
    public static final int back_button_style = R.style.back_button_style;
}
