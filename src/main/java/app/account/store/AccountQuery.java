/*
 * Reads every row of the accounts table and parses each stored data string into an Account, which
 * becomes the array that AccountStore.getAccounts returns.
 */
package app.account.store;

import android.database.Cursor;
import app.auth.arcotid.Account;
import app.auth.arcotid.AccountUrlParser;

final class AccountQuery implements DbTask {
  private AccountStore accountStore;

  @Override public final Object call() {
    Cursor cursor;
    cursor = null;
    try {
      Cursor queryCursor;
      cursor = queryCursor = this.accountStore.database
          .query("accounts", AccountStore.columns, null, null, null, null, null);
      // The array is sized from the row count, so an empty table yields a zero-length array; with
      // no ordering given, rows arrive in no set order.
      Account[] accounts = new Account[queryCursor.getCount()];
      int i = 0;
      while (i < queryCursor.getCount()) {
        queryCursor.moveToNext();
        accounts[i] =
            AccountUrlParser.parse(queryCursor.getString(queryCursor.getColumnIndexOrThrow(AccountStore.columns[1])));
        i++;
      }
      return accounts;
    } finally {
      // The cursor is closed even when parsing a row throws.
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  AccountQuery(AccountStore accountStore) {
    this.accountStore = accountStore;
  }
}
