package app;

/** string resources of the app's ActionDialog (app.dialog). */
public final class ResourceStrings {
    public static final int default_button_text = R.string.default_button_text;
}
