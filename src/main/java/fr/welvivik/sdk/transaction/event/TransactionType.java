package fr.welvivik.sdk.transaction.event;

/**
 * The type of transaction done.
 */
public enum TransactionType {
    /**
     * Type of transaction is unknown.
     */
    Unknown,
    /**
     * An amount is charged on the card.
     */
    Purchase,
    /**
     * An amount is given back to the card.
     */
    Refund,
    /**
     * A cash withdrawal.
     */
    ATM,
    /**
     * User asks at merchant to also withdraw money.
     */
    CashBack
}
