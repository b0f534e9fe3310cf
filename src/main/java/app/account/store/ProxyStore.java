/*
 * An account source whose getAccounts always throws a RuntimeException with a fixed
 * unsupported-method message, so it never yields accounts.
 */
package app.account.store;

import app.auth.arcotid.Account;

public final class ProxyStore implements AccountSource {
  private static String message = "ProxyStore: Unsupported method";

  private static RuntimeException unsupported() {
    return new RuntimeException(ProxyStore.message);
  }

  @Override public final Account[] getAccounts() {
    throw ProxyStore.unsupported();
  }
}
