package sdk.insert.io.identification;

import android.content.res.Resources;
import android.view.View;

import sdk.insert.io.events.IdentificationData;

/**
 * Identifies a view by the name of its id, which stays the same across app runs.
 */
public final class IdentificationDataFactory {

    private IdentificationDataFactory() {
    }

    public static IdentificationData create(View view) {
        IdentificationData data = new IdentificationData();
        if (view.getId() != View.NO_ID) {
            try {
                data.viewIdName = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                data.viewIdName = null;
            }
        }
        return data;
    }

    public static IdentificationData fromView(View view) {
        return create(view);
    }
}
