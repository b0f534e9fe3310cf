package app.expiry;

import java.util.List;

import fr.welvivik.exposed.WelvivikHostApduService;
import fr.welvivik.exposed.WelvivikQuickAccessWalletService;

/**
 * Missing from the first commit: written from its callers. The kind of an SDK entry: a card or a
 * text, or one of the SDK's switchable components (app.component.ComponentToggler): the default
 * one is the HCE payment service, the additional one the quick-access wallet, the setup one the
 * security provider's setup (no Android component of its own).
 */
public enum AuthProvider {
    ADDITIONAL_COMPONENT, CARD, DEFAULT_COMPONENT, SETUP_COMPONENT, TEXT;

    /** The Android component to enable or disable for it, or null. */
    public Class<?> getComponentClass() {
        switch (this) {
            case DEFAULT_COMPONENT:
                return WelvivikHostApduService.class;
            case ADDITIONAL_COMPONENT:
                return WelvivikQuickAccessWalletService.class;
            default:
                return null;
        }
    }

    /** True when the server's list switches this component on. */
    public boolean isEnabledFor(List<ComponentInfo> components) {
        switch (this) {
            case DEFAULT_COMPONENT:
                return components.contains(ComponentInfo.HCE);
            case ADDITIONAL_COMPONENT:
                return components.contains(ComponentInfo.QUICK_ACCESS_WALLET);
            case SETUP_COMPONENT:
                return components.contains(ComponentInfo.SECURITY_PROVIDER);
            default:
                return false;
        }
    }
}
