package app.provider3;

import android.content.Context;

import app.session.Status;

/**
 * Missing from the first commit: written from its callers (app.pending.ModeResolver,
 * app.check2.StatusResolver). Whether this install is new, and the check result for a provider.
 */
public interface ProviderFactory {

    Status createSettings(Context context);

    CheckResult createProvider(Category category);
}
