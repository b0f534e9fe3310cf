/*
 * Supplies a value of type T whenever get is called.
 */
package app.supply;

public interface Provider<T> {
	T get();
}
