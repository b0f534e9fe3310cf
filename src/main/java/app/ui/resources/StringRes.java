/*
 * Holds one fixed string resource identifier, set in the static initializer.
 */
package app.ui.resources;

public final class StringRes {

    public static final int decisionDialogMessageFragmentTextView;

    static {
        decisionDialogMessageFragmentTextView = 2131953297;
    }
}
