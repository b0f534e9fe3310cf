package app.provider2;

import android.content.Context;

import app.ads.AdController;
import app.pending.SyncPlan;

/**
 * Missing from the first commit: written from its callers. Gate of the wallet's background
 * tasks on the device's security provider. Android's own provider serves here, so the gate
 * passes and reports nothing.
 */
public final class ProviderManager {
    private static final ProviderManager INSTANCE = new ProviderManager();

    public static ProviderManager getInstance() {
        return INSTANCE;
    }

    public void release() throws ProviderException {
    }

    public void dispatch(Context context, AdController controller, SyncPlan plan) {
    }
}
