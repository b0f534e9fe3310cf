package app.auth.arcotid;

import app.auth.arcotid.providers.AccountProvider;
import app.auth.arcotid.providers.DefaultAccountProvider;

public final class AccountStore {

    /**
     * Starts with a default provider so loading works before setProvider is called.
     */
    private AccountProvider provider = new DefaultAccountProvider();

    private static void cacheLookupKey(Account account) {
        if (account == null) {
            return;
        }
        account.cachedLookupKey = account.getLookupKey();
    }

    public final void setProvider(final AccountProvider newProvider) {
        this.provider = newProvider;
    }

    public final Account[] loadAccounts() throws AccountException {
        Account[] accounts;

        try {
            // Any provider failure is reported as ERROR_READING_ACCOUNT with the original as
            // cause.
            accounts = this.provider.load();
        } catch (Exception exception) {
            throw ErrorFactory.newErrorWithCause(ErrorFactory.ERROR_READING_ACCOUNT, exception);
        }

        // Null entries in the loaded array are skipped by cacheLookupKey, and each other account
        // gets its key cached once here.
        for (int i = 0; i < accounts.length; i++) {
            AccountStore.cacheLookupKey(accounts[i]);
        }

        return accounts;
    }
}
