package fr.welvivik.sdk.transaction.event;

/**
 * The reason given for the abort of the transaction.
 */
@Deprecated
public enum TransactionAbortReason {
    /**
     * Network has become unreachable.
     */
    NetworkUnreachable,
    /**
     * A new transaction has been launched.
     */
    AbortedByNewTransaction,
    /**
     * Reason is unknown.
     */
    Unknown,
    /**
     * A technical error occurred.
     */
    TechnicalError,
    /**
     * The wallet is locked.
     */
    WalletLocked,
    /**
     * The user has been logged out of the wallet.
     */
    WalletLogout,
    /**
     * The wallet has been deleted.
     */
    WalletDeleted
}
