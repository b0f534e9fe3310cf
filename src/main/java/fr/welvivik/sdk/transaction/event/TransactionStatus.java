package fr.welvivik.sdk.transaction.event;

/**
 * The status of transaction passed to card issuer(s).
 */
public enum TransactionStatus {
    /**
     * The transaction is in progress.
     */
    OnGoing,
    /**
     * The transaction status is unknown.
     */
    Unknown,
    /**
     * The transaction was declined by card issuer.
     */
    Declined,
    /**
     * The transaction was successfully acknowledged by card issuer.
     */
    Success,
    /**
     * The transaction has been cleared.
     */
    Cleared,
    /**
     * The transaction has been reverted.
     */
    Reversed
}
