package app.ui.resources;

import android.widget.TextView;

import widget.text.TextViewWrapper;

public final class ViewWrappers {

    /**
     * Wraps the given view in a new wrapper on every call, so two calls never share one instance.
     */
    public static TextViewWrapper wrap(final TextView textView) {
        return new TextViewWrapper(textView);
    }
}
