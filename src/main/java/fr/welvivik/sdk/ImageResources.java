package fr.welvivik.sdk;

/**
 * Image resource identifiers used by the SDK.
 */
public final class ImageResources {
    /**
     * Fixed resource ids. They are valid only for the resource table they were generated with.
     */
    public static final int notificationIcon;

    public static final int cardIcon;

    // The card art shown when a card has none.
    public static final int defaultCardArt;

    static {
        notificationIcon = 2131231114;
        cardIcon = 2131231129;
        defaultCardArt = 2131231130;
    }
}
