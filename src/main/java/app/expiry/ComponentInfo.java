package app.expiry;

/**
 * Missing from the first commit: written from its callers (app.component.ComponentToggler). A part
 * of the SDK that the server's settings switch on: contactless payment (the HCE service), the
 * quick-access wallet, the security provider's setup.
 */
public enum ComponentInfo {
    HCE, QUICK_ACCESS_WALLET, SECURITY_PROVIDER;

    /** The component a settings key names (case ignored), or null for another key. */
    public static ComponentInfo fromKey(String key) {
        for (ComponentInfo component : values()) {
            if (component.name().equalsIgnoreCase(key)) {
                return component;
            }
        }
        return null;
    }
}
