/*
 * Returns a new TextViewStyleApplier around the given TextView on every call.
 */
package app.ui.resources;

import android.widget.TextView;
import android.widget.TextViewStyleApplier;

public final class ViewWrappers {

    public static TextViewStyleApplier wrap(final TextView textView) {
        return new TextViewStyleApplier(textView);
    }
}
