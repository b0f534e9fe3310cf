/*
 * Holds one Store, starting as a new DefaultStore until set replaces it.
 */
package app.account.store;

public final class StoreHolder {
  private Store store;

  public final void set(Store store) {
    this.store = store;
  }

  public StoreHolder() {
    this.store = new DefaultStore();
  }
}
