/*
 * Listener the service's wallet runner uses for a card selection: once the wallet is ready it
 * selects the request's card id, swallowing SDK errors after a guard check; a failed wallet load
 * is ignored.
 */
package app.wallet;

import android.service.quickaccesswallet.SelectWalletCardRequest;

import app.core.ExecutionGuard;
import app.expiry.Config;

import fr.welvivik.sdk.exception.SdkException;

final class SelectCardAction implements WalletCardService.WalletRequestListener {

    private SelectWalletCardRequest request;

    SelectCardAction(SelectWalletCardRequest request) {
        this.request = request;
    }

    @Override
    public void onWalletReady(Config wallet) {
        try {
            wallet.selectCard(request.getCardId());
        } catch (SdkException e) {
            ExecutionGuard.check();
        }
    }

    @Override
    public void onWalletFailed(app.pending.Config wallet) {
    }

}
