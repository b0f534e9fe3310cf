/*
 * Empty Store implementation that StoreHolder starts with and DeviceIdStore extends.
 */
package app.account.store;

public class DefaultStore implements Store {
}
