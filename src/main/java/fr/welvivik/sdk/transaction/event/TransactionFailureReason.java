package fr.welvivik.sdk.transaction.event;

/**
 * The reason given for the failure of the transaction.
 */
@Deprecated
public enum TransactionFailureReason {
    /**
     * The card issuer did not accept the customer credentials.
     */
    InvalidCustomerCredentials,
    /**
     * The transaction was declined.
     */
    Declined,
    /**
     * The transaction was cancelled by the application or the terminal.
     * See {@link TransactionAbortReason}.
     */
    CancelledByAppOrTerminal
}
