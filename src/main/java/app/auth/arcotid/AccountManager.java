/*
 * Front object for account operations. It owns one AccountStore and one device-lock holder, and
 * runs each operation as an AccountAction through execute. The setters swap the store's provider
 * or the held device lock; until setStore is called, the store reads from its default ProxyStore
 * provider.
 */
package app.auth.arcotid;

import app.account.store.AccountSource;
import app.account.store.Store;
import app.account.store.StoreHolder;

import common.LibraryLog;

public class AccountManager {

    private AccountStore accountStore;

    private StoreHolder deviceLock;

    public AccountManager() {
        log("Constructing...");
        this.accountStore = new AccountStore();
        this.deviceLock = new StoreHolder();
    }

    /**
     * Package-level access to the private store, used by actions such as GetAllAccountsAction.
     */
    static AccountStore getAccountStore(final AccountManager accountManager) {
        return accountManager.accountStore;
    }

    private static void log(final String message) {
        LibraryLog.log("Lib - " + message);
    }

    /**
     * An AccountException passes through unchanged, and any other exception is wrapped with
     * INTERNAL_ERROR, so callers see only AccountException.
     */
    private Object execute(final AccountAction action) throws AccountException {
        Object result;

        try {
            result = action.run();

        } catch (AccountException ape) {
            throw ape;
        } catch (Exception exception) {
            throw ErrorFactory.newErrorWithCause(ErrorFactory.INTERNAL_ERROR, exception);
        }

        return result;
    }

    public Account[] getAllAccounts() throws AccountException {
        log("Getting all accounts...");
        return (Account[]) execute(new GetAllAccountsAction(this));
    }

    public void setDeviceLock(final Store deviceLock) {
        log("Setting device lock...");
        this.deviceLock.set(deviceLock);
    }

    public void setStore(final AccountSource store) {
        log("Setting store...");
        this.accountStore.setProvider(store);
    }

}
