/*
 * A deprecated subclass whose two overrides repeat the default bodies: any card gets a pending
 * intent built from an empty Intent, and errors become a message-only wallet error.
 */
package fr.welvivik.exposed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.quickaccesswallet.GetWalletCardsError;

import fr.welvivik.sdk.DefaultQuickAccessWalletCallback;
import fr.welvivik.sdk.SdkError;
import fr.welvivik.sdk.StringResources;

import app.core.Hasher;

@Deprecated
public class QuickAccessWalletCallback extends DefaultQuickAccessWalletCallback {
    @Override
    public PendingIntent buildCardPendingIntent(Context context, String cardId) {
        return Hasher.createPendingIntent(context, new Intent());
    }

    @Override
    public GetWalletCardsError printCardsResolutionError(Context context, SdkError error) {
        String resolutionMessage = context.getString(StringResources.resolutionErrorMessage);
        // The first GetWalletCardsError argument is the icon; null gives an error with the message
        // and no icon.
        return new GetWalletCardsError(null, resolutionMessage);
    }
}
