/*
 * Declares an empty interface with no members, usable only as a type marker.
 */
package fr.welvivik.sdk.transaction;

public interface Transaction {
}
