package app.provider3;

import android.content.Context;

import app.session.Status;

/**
 * Whether this install is new, and the check result for a provider.
 */
public interface ProviderFactory {

    Status createSettings(Context context);

    CheckResult createProvider(Category category);
}
