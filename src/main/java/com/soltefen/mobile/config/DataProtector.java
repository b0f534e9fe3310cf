/*
 * Lazily sets up a data cipher on the first encrypt or getEncryptedKey call, then encrypts byte
 * arrays or strings with it. First setup generates a fresh key, builds the cipher from it, passes
 * the cipher to CryptoFactory.setKey, and stores the key encrypted with a public-key cipher under
 * encryptedKey. Once that entry exists, later setups take the cipher from CryptoFactory.loadKey
 * instead. Setup errors surface as WrappedRuntimeException, or as IllegalStateException when the
 * error is only logged.
 */
package com.soltefen.mobile.config;

import android.util.Base64;

import com.soltefen.mobile.crypto.CryptoFactory;
import com.soltefen.mobile.crypto.DataCipher;
import com.soltefen.mobile.errors.ChainedRuntimeException;
import com.soltefen.mobile.errors.WrappedRuntimeException;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

public class DataProtector {

    public static final Logger logger = LogFactory.getLogger(DataProtector.class);
    public static final byte[] PUBLIC_KEY_DER = new byte[]{/* DER-encoded RSA public key */};
    public final Configuration2 settings;
    public DataCipher protector;
    public boolean initialized = false;

    public DataProtector(Configuration2 settings) {
        this.settings = settings;
    }

    /**
     * Each call retries setup while uninitialized. The second check converts a setup that
     * swallowed its exception into IllegalStateException.
     */
    private void ensureInitialized() {
        if (!initialized) {
            initialize();
        }
        if (!initialized) {
            throw new IllegalStateException("Encryption methods not supported at this stage.");
        }
    }

    private void initialize() {
        if (settings.contains(ConfigurationManager.ENCRYPTED_KEY)) {
            protector = CryptoFactory.loadKey(1, null, null);
            initialized = true;
            return;
        }
        try {
            // Key source order: the configured encryptionPublicKey; otherwise sdkId when
            // resolvePublicKeyPersistency is true, falling back to the bundled DER key; otherwise
            // the bundled DER key, Base64 without line wraps.
            String keyPhrase = (String) settings.get(ConfigurationManager.ENCRYPTION_PUBLIC_KEY);
            byte[] key = CryptoFactory.generateKey(2, (String) null);
            protector = CryptoFactory.create(1, null, Base64.encodeToString(key, Base64.NO_WRAP));
            CryptoFactory.setKey(1, protector);
            if (keyPhrase == null) {
                if (settings.getOrDefault(ConfigurationManager.RESOLVE_PUBLIC_KEY_PERSISTENCY, Boolean.FALSE)) {
                    keyPhrase = settings.getString(ConfigurationManager.SDK_ID, Base64.encodeToString(PUBLIC_KEY_DER, Base64.NO_WRAP));
                } else {
                    keyPhrase = Base64.encodeToString(PUBLIC_KEY_DER, Base64.NO_WRAP);
                }
            }
            // This local shadows the field. It only encrypts the generated key, while the field
            // keeps the cipher that encrypt uses.
            DataCipher protector = CryptoFactory.create(3, null, keyPhrase);
            String encryptedDataKey = protector.encryptToString(key);
            settings.put(ConfigurationManager.ENCRYPTED_KEY, encryptedDataKey);
            initialized = true;
        } catch (WrappedRuntimeException e) {
            logger.log('e', "Encryption exception while trying to generate aes encryption key using provided configuration key.", e);
            throw e;
        } catch (ChainedRuntimeException e) {
            logger.log('e', "Error setting up data protector instance using public key %s", e, settings.getOrDefault(ConfigurationManager.ENCRYPTION_PUBLIC_KEY, "NULL"));
            throw new WrappedRuntimeException(String.format("Could not encrypt data, caused by: %s ", e.getMessage()));
        } catch (Exception e) {
            logger.log('e', "Error setting up data protector instance using public key %s", e, settings.getOrDefault(ConfigurationManager.ENCRYPTION_PUBLIC_KEY, "NULL"));
        }
    }

    /**
     * Accepts only byte[] and String. Other types throw IllegalArgumentException, and null throws
     * NullPointerException from getClass.
     */
    public byte[] encrypt(Object data) {
        ensureInitialized();
        if (data instanceof byte[]) {
            return protector.encryptBytes((byte[]) data);
        } else if (data instanceof String) {
            return protector.encryptString((String) data);
        }
        throw new IllegalArgumentException(String.format("data type %s isn't supported for encryption", data.getClass().getSimpleName()));
    }

    public String getEncryptedKey() {
        ensureInitialized();
        return (String) settings.get(ConfigurationManager.ENCRYPTED_KEY);
    }
}
