package common;

import android.util.Log;

/** Missing from the first commit: written from its callers (app.auth.arcotid). Writes the library's log lines to logcat under one tag. */
public class TagLogger {
    private final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, message);
    }
}
