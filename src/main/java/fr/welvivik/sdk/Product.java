package fr.welvivik.sdk;

/**
 * Products reported on eligibility.
 *
 * @see EligibilityCallback#onEligible(boolean, java.util.List, Object)
 */
public enum Product {
    /**
     * Host card emulation.
     */
    Hce,
    /**
     * Strong customer authentication.
     */
    Sca,
    /**
     * Digital card.
     */
    DigitalCard
}
