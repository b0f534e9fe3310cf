/*
 * Holds one fixed drawable resource identifier, set in the static initializer.
 */
package app.ui.resources;

public final class DrawableRes {

    public static final int resourceId;

    static {
        resourceId = 2131232022;
    }
}
