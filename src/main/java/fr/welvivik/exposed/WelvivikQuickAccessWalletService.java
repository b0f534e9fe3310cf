/*
 * Exposes WalletCardService under this package without adding any behaviour.
 */
package fr.welvivik.exposed;

import app.wallet.WalletCardService;

public final class WelvivikQuickAccessWalletService extends WalletCardService {
}
