/*
 * Enumerates three low-value transaction modes: No, LowValueTransactions and All.
 */
package fr.welvivik.sdk;

public enum LowValueTransactionMode {
    No,
    LowValueTransactions,
    All
}
