/*
 * Holds view ids for the dialog; each field aliases the matching R.id entry, so its value follows
 * whatever the generated R class assigns.
 */
package app;

/** id resources of the app's ActionDialog (app.dialog). */
public final class ResourceIds {
    public static final int buttons_container = R.id.buttons_container;
    public static final int icon = R.id.icon;
    public static final int close_button = R.id.close_button;
    public static final int title = R.id.title;
    public static final int message = R.id.message;
    public static final int button = R.id.button;
    public static final int footer = R.id.footer;
}
