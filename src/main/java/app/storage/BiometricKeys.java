package app.storage;

import android.app.KeyguardManager;
import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The biometric method's key: an Android keystore AES key that only a biometric authentication
 * unlocks; createCipher gives the cipher the biometric prompt unlocks, encrypt seals the session's
 * key with it.
 */
public final class BiometricKeys extends TokenStore {
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String ALIAS = "fr.welvivik.biometric";

    public static Cipher createCipher() throws StoreException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            if (!keyStore.containsAlias(ALIAS)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE);
                generator.init(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setUserAuthenticationRequired(true)
                        .build());
                generator.generateKey();
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(ALIAS, null));
            return cipher;
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new StoreException(e.getMessage(), e);
        }
    }

    public byte[] encrypt(Cipher cipher) throws StoreException, BadPaddingException, IllegalBlockSizeException {
        return cipher.doFinal(getKey());
    }

    @Override
    public boolean isAvailable(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isDeviceSecure();
    }

    @Override
    public boolean exists(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
            keyStore.load(null);
            return keyStore.containsAlias(ALIAS);
        } catch (GeneralSecurityException | java.io.IOException e) {
            return false;
        }
    }

    /** The key itself never leaves the keystore: nothing to load. */
    @Override
    public byte[] load(Context context) throws StoreException {
        throw new StoreException("the biometric key stays in the keystore", null);
    }
}
