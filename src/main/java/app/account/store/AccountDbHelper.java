/*
 * Opens the SQLite database behind the account list at schema version 5, with one accounts table
 * holding a unique text id and a text data column.
 */
package app.account.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AccountDbHelper extends SQLiteOpenHelper {
  @Override public final void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE accounts (id TEXT UNIQUE, data TEXT)");
  }

  @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Any version change drops every stored row, because the table is rebuilt empty.
    db.execSQL("DROP TABLE IF EXISTS accounts");
    onCreate(db);
  }

  public AccountDbHelper(AccountStore accountStore, Context context) {
    super(context, "ArcotID", null, 5);
  }
}
