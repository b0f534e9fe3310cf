package app.provider2;

import android.content.Context;

import app.ads.AdController;
import app.ads.AdState;
import app.pending.SyncPlan;
import app.provider.ProviderPicker;

/**
 * Gate of the wallet's background tasks on the security provider (Google Play services or HMS)
 * that ProviderPicker chose.
 */
public final class ProviderManager {
    private static final ProviderManager INSTANCE = new ProviderManager();

    public static ProviderManager getInstance() {
        return INSTANCE;
    }

    /** Fails when the chosen provider's services are missing, disabled or invalid. */
    public void release() throws ProviderException {
        AdState status = ProviderPicker.currentStatus();
        if (status == AdState.ALT_MISSING) {
            throw new ProviderException(ProviderException.Kind.GOOGLE_PLAY_SERVICE_IS_NOT_INSTALLED);
        }
        if (status == AdState.ALT_DISABLED || status == AdState.ALT_INVALID) {
            throw new ProviderException(ProviderException.Kind.GOOGLE_PLAY_SERVICE_IS_NOT_AVAILABLE);
        }
    }

    /** Picks the provider again and reports a provider that is not ready on the task's controller. */
    public void dispatch(Context context, AdController controller, SyncPlan plan) {
        new ProviderPicker().resolve(context);
        AdState status = ProviderPicker.currentStatus();
        if (status != AdState.NONE) {
            controller.setState(status);
        }
    }
}
