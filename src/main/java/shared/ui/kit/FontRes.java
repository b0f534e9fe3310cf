package shared.ui.kit;

import app.R;

/** Fonts of the currency field. */
public final class FontRes {
    public static final int inputFont = R.font.font_branotec_bold;
    public static final int regularFont = R.font.font_branotec_light;
}
