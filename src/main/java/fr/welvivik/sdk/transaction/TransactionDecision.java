package fr.welvivik.sdk.transaction;

import fr.welvivik.sdk.authentication.AuthenticationType;

import java.util.Arrays;
import java.util.List;

/**
 * Data class that represents a decision (outcome) of a transaction.
 */
public final class TransactionDecision {

    /**
     * The outcome of a transaction.
     */
    public enum Outcome {
        /**
         * The transaction proceeds.
         */
        Proceed,
        /**
         * The transaction is declined.
         */
        Decline,
        /**
         * The transaction should be tried again.
         */
        TryAgain
    }

    /**
     * The outcome of the transaction.
     */
    private Outcome outcome;

    /**
     * The discretionary data.
     */
    private byte[] discretionaryData;

    /**
     * Additional authentication method requests.
     */
    private List<AuthenticationType> extraAuthenticationMethods;

    /**
     * Constructor.
     *
     * @param outcome The requested outcome.
     * @param discretionaryData The discretionary data.
     */
    public TransactionDecision(Outcome outcome, byte[] discretionaryData) {
        this.outcome = outcome;
        this.discretionaryData = discretionaryData;
    }

    /**
     * Gets the discretionary data.
     *
     * @return The discretionary data.
     */
    public final byte[] getDiscretionaryData() {
        return discretionaryData;
    }

    /**
     * Gets the requested additional authentication method requests.
     *
     * @return The requested additional authentication method requests.
     */
    public final List<AuthenticationType> getExtraAuthenticationMethods() {
        return extraAuthenticationMethods;
    }

    /**
     * Gets the outcome.
     *
     * @return The outcome.
     */
    public final Outcome getOutcome() {
        return outcome;
    }

    @Override
    public final String toString() {
        return "TransactionDecision{" +
                "outcome=" + outcome +
                ", discretionaryData=" + Arrays.toString(discretionaryData) +
                ", extraAuthenticationMethods=" + extraAuthenticationMethods +
                '}';
    }
}
