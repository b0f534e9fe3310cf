/*
 * Reads accounts from a swappable AccountSource and stamps each non-null account with its lookup
 * key before returning the array.
 */
package app.auth.arcotid;

import app.account.store.AccountSource;
import app.account.store.ProxyStore;

public final class AccountStore {

    private AccountSource provider = new ProxyStore();

    private static void cacheLookupKey(Account account) {
        if (account == null) {
            return;
        }
        account.cachedLookupKey = account.getLookupKey();
    }

    public final void setProvider(final AccountSource newProvider) {
        this.provider = newProvider;
    }

    public final Account[] loadAccounts() throws AccountException {
        Account[] accounts;

        try {
            // Any provider failure becomes ERROR_READING_ACCOUNT, with the original exception as
            // its cause.
            accounts = this.provider.getAccounts();
        } catch (Exception exception) {
            throw ErrorFactory.newErrorWithCause(ErrorFactory.ERROR_READING_ACCOUNT, exception);
        }

        // cacheLookupKey skips null entries, so they stay null in the returned array.
        for (int i = 0; i < accounts.length; i++) {
            AccountStore.cacheLookupKey(accounts[i]);
        }

        return accounts;
    }
}
