package app.provider;

import android.content.Context;

/** Abstraction for security check operations. */
public interface SecurityChecker {
    String getName();
    void install(Context ctx);
    CheckResult checkStatus(Context ctx);
}
