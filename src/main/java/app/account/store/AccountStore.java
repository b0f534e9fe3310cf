/*
 * Opens the accounts database when constructed and answers getAccounts by running an AccountQuery
 * against it synchronously on the caller's thread.
 */
package app.account.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import app.auth.arcotid.Account;

public class AccountStore implements AccountSource {
  /**
   * Index 1, the data column, is the one AccountQuery parses into each Account.
   */
  static final String[] columns = { "id", "data" };
  private AccountDbHelper helper;
  SQLiteDatabase database;

  private Object run(DbTask task) {
    return task.call();
  }

  @Override public Account[] getAccounts() {
    return (Account[]) run(new AccountQuery(this));
  }

  public AccountStore(Context ctx) {
    helper = new AccountDbHelper(this, ctx);
    this.database = helper.getWritableDatabase();
  }
}
