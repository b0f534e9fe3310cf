package fr.welvivik.sdk.settings;

import fr.welvivik.sdk.authentication.CardInfo;
import fr.welvivik.sdk.authentication.AuthenticationType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The wallet's settings: which entry of each product is the default and which is preferred.
 */
public final class WalletSettings {
    private final ProductMapping productMapping = new ProductMapping();
    private final Defaults defaults = new Defaults();
    private final Map<AuthenticationType, CardInfo> authenticationMethods = new EnumMap<>(AuthenticationType.class);

    /** The customer's authentication methods by type (none until the wallet reports one). */
    public Map<AuthenticationType, CardInfo> getAuthenticationMethods() {
        return authenticationMethods;
    }

    /** Which authentication sources are switched on by default (app.policy.SyncTask). */
    public Defaults getDefaults() {
        return defaults;
    }

    public ProductMapping getProductMapping() {
        return productMapping;
    }

    public static final class ProductMapping {
        final Map<String, String> defaultKeys = new HashMap<>();
        final Map<String, String> preferredKeys = new HashMap<>();

        public String getDefaultKey(String productId) {
            return defaultKeys.get(productId);
        }

        public String getPreferredKey(String productId) {
            return preferredKeys.get(productId);
        }
    }

    public static final class Defaults {
        final java.util.Set<app.policy.Level2> enabled = java.util.EnumSet.noneOf(app.policy.Level2.class);

        /** True when the source's method is on unless the customer turns it off. */
        public boolean resolve(app.policy.Level2 source) {
            return enabled.contains(source);
        }
    }
}
