/*
 * On wallet-UI dismissal, calls finish on the ready wallet, swallowing SDK errors after a guard
 * check; a failed wallet load is ignored.
 */
package app.wallet;

import app.core.ExecutionGuard;
import app.expiry.Config;

import fr.welvivik.sdk.exception.SdkException;

final class WalletDismissAction implements WalletCardService.WalletRequestListener {

    @Override
    public void onWalletReady(Config wallet) {
        try {
            wallet.finish();
        } catch (SdkException e) {
            ExecutionGuard.check();
        }
    }

    @Override
    public void onWalletFailed(app.pending.Config wallet) {
    }
}
