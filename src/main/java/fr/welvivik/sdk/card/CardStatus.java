package fr.welvivik.sdk.card;

/**
 * The possible status values of a card.
 */
public enum CardStatus
{
    /**
     * The card is active.
     */
    Active,
    /**
     * The card is locked.
     */
    Locked,
    /**
     * The card requires activation.
     */
    ActivationRequired,
    /**
     * The card is being activated.
     */
    Activating,
    /**
     * The card activation has been refused.
     */
    ActivationRefused,
    /**
     * The terms and conditions must be validated.
     */
    TermsAndConditionsValidationRequired
}
