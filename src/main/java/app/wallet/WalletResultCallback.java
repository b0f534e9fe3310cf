/*
 * Bridges the SDK's initialization lifecycle to a wallet request listener: a rendered wallet is
 * stored in the service's static field and handed on as ready, while the bind and present outcomes
 * are reported as failures.
 */
package app.wallet;

import fr.welvivik.sdk.SdkErrorCode;

import app.ads.AdController;
import app.core.ExecutionGuard;
import app.enums.Page;
import u2.keymode.Mode;
import app.pending.Config;
import app.pending.SyncPlan;
import app.provider3.LifecycleCallbacks;

final class WalletResultCallback implements LifecycleCallbacks {

    private WalletCardService.WalletRequestListener listener;

    WalletResultCallback(WalletCardService.WalletRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        ExecutionGuard.check();
    }

    @Override
    public void stop() {
        ExecutionGuard.check();
    }

    @Override
    public void bind(AdController session) {
        ExecutionGuard.check();
        listener.onWalletFailed(Config.fromSession(session));
    }

    @Override
    public void render(app.expiry.Config wallet, AdController session, SyncPlan plan) {
        // Stored so later requests find a ready wallet and skip initialization.
        WalletCardService.wallet = wallet;
        listener.onWalletReady(WalletCardService.wallet);
    }

    @Override
    public void present(Page page, Mode mode, AdController session) {
        ExecutionGuard.check();
        // Present means the wallet is not activated, so a failure carrying that code is built.
        listener.onWalletFailed(new Config(SdkErrorCode.WalletNotActivated));
    }
}
