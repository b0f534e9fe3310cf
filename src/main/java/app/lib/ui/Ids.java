package app.lib.ui;

import app.R;

/** View ids of the dialog kit's layouts. */
public final class Ids {
    public static final int icon = R.id.icon;
    public static final int closeButton = R.id.close_button;
    public static final int headerIcon = R.id.header_icon;
    public static final int title = R.id.title;
    public static final int message = R.id.message;
    public static final int footer = R.id.footer;
    public static final int buttonsContainer = R.id.buttons_container;
    public static final int button = R.id.button;
    public static final int dialogBackground = R.id.dialog_background;
    public static final int overlayCloseButton = R.id.overlay_close_button;
    public static final int contentContainer = R.id.content_container;
}
