package sdk.insert.io.utilities;

import android.content.res.Resources;
import android.view.View;

/**
 * A view's name: its id's name, or its class when it has no id.
 */
public final class ViewNameUtils {

    private ViewNameUtils() {
    }

    public static String getViewName(View view) {
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        return view.getClass().getSimpleName() + "#" + view.getId();
    }
}
