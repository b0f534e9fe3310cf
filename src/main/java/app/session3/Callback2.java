/*
 * Marker interface with no members; ContextHolder stores one.
 */
package app.session3;

public interface Callback2 {
}
