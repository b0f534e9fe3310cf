package fr.welvivik.sdk;

/**
 * String resource identifiers used by the SDK.
 */
public final class StringResources {
    /**
     * Fixed resource ids. resolutionErrorMessage is read by the Quick Access Wallet callbacks.
     */
    public static final int cardNameLabel;

    public static final int cardNumberLabel;

    /**
     * Message used when the cards cannot be provided to the Quick Access Wallet service.
     */
    public static final int resolutionErrorMessage;

    static {
        cardNameLabel = 2131952009;
        cardNumberLabel = 2131952010;
        resolutionErrorMessage = 2131952011;
    }
}
