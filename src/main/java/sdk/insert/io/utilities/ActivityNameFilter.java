package sdk.insert.io.utilities;

import android.app.Activity;

import sdk.insert.io.actions.VisualInsert;
import sdk.insert.io.analytics.DismissType;

/**
 * Which activities the SDK's triggers leave alone (its own screens), and whether a visual insert
 * may be shown.
 */
public final class ActivityNameFilter {

    private static final String SDK_PACKAGE = "sdk.insert.io.";

    private ActivityNameFilter() {
    }

    public static boolean isIgnored(String activityName) {
        return activityName == null || activityName.startsWith(SDK_PACKAGE);
    }

    /**
     * A visual insert is shown only when it exists and was not dismissed by this visitor; a
     * refused showing is told why.
     */
    public static boolean isAllowed(Activity activity, VisualInsert insert, DismissType showing) {
        if (insert == null) {
            return false;
        }
        if (SessionStore.isInsertDismissed(insert.getId())) {
            if (showing != null) {
                showing.setErrorReason(DismissType.ErrorReason.ERROR_REASON_CONFIGURATION);
            }
            return false;
        }
        return true;
    }
}
