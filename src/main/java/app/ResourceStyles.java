package app;

/** style resources of the app's ActionDialog (app.dialog). */
public final class ResourceStyles {
    public static final int popup_window_animation = R.style.popup_window_animation;
    public static final int AnalyticsDialogTheme = R.style.AnalyticsDialogTheme;
}
