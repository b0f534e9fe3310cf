package common;

import android.util.Log;

/** Writes the library's log lines to logcat under one tag. */
public class TagLogger {
    private final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void log(String message) {
        Log.d(tag, message);
    }
}
