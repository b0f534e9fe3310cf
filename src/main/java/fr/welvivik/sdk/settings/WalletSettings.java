package fr.welvivik.sdk.settings;

import fr.welvivik.sdk.authentication.AuthenticationMethod;
import fr.welvivik.sdk.authentication.AuthenticationType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Missing from the first commit: written from its callers. The wallet's settings: which entry of
 * each product is the default and which is preferred.
 */
public final class WalletSettings {
    private final ProductMapping productMapping = new ProductMapping();
    private final Map<AuthenticationType, AuthenticationMethod> authenticationMethods = new EnumMap<>(AuthenticationType.class);

    /** The customer's authentication methods by type (none until the wallet reports one). */
    public Map<AuthenticationType, AuthenticationMethod> getAuthenticationMethods() {
        return authenticationMethods;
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
}
