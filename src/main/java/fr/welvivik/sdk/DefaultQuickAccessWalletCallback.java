/*
 * Supplies the default Quick Access Wallet behaviour: Hasher builds a pending intent from an empty
 * Intent for any card, and errors become a GetWalletCardsError with the SDK's resolution message.
 */
package fr.welvivik.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.quickaccesswallet.GetWalletCardsError;

import app.core.Hasher;

public class DefaultQuickAccessWalletCallback {
    /**
     * The id is ignored, so every card gets the same pending intent.
     */
    public PendingIntent buildCardPendingIntent(Context context, String id) {
        return Hasher.createPendingIntent(context, new Intent());
    }

    public GetWalletCardsError printCardsResolutionError(Context context, SdkError error) {
        String resolutionMessage = context.getString(StringResources.resolutionErrorMessage);
        return new GetWalletCardsError(null, resolutionMessage);
    }
}
