/*
 * Marker interface with no methods, implemented by DefaultStore and held by StoreHolder.
 */
package app.account.store;

public interface Store {
}
