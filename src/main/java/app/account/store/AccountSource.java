/*
 * Supplies accounts as an array; ProxyStore's version always throws instead.
 */
package app.account.store;

import app.auth.arcotid.Account;

public interface AccountSource {
  Account[] getAccounts() throws Exception;
}
