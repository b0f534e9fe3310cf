/*
 * Loads every account from its manager's store. AccountManager.getAllAccounts runs it through
 * execute and casts the result to Account[].
 */
package app.auth.arcotid;

final class GetAllAccountsAction extends AccountAction {

    private final AccountManager manager;

    GetAllAccountsAction(final AccountManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final Object run() throws Exception {
        return AccountManager.getAccountStore(this.manager).loadAccounts();
    }
}
