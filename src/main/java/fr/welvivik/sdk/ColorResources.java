package fr.welvivik.sdk;

/**
 * Resource identifier used by the SDK.
 */
public final class ColorResources {
    /**
     * Fixed resource id. It is valid only for the resource table it was generated with.
     */
    public static final int accentColor;

    static {
        accentColor = 2131624007;
    }
}
