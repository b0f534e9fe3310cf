package com.soltefen.mobile.crypto;

import android.content.Context;
import android.util.Base64;

import com.soltefen.mobile.errors.ChainedRuntimeException;
import com.soltefen.mobile.errors.WrappedRuntimeException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the SDK's ciphers by type: 1 AES (the session's data key; output is IV + AES/CBC
 * ciphertext), 2 generates a new AES key, 3 RSA with the collector's public key (X.509 DER,
 * Base64), 4 HMAC-SHA256 with the customer key. Keys set with setKey are kept for loadKey.
 */
public class CryptoFactory {
    public static final int AES = 1;
    public static final int AES_KEY = 2;
    public static final int RSA = 3;
    public static final int HMAC = 4;
    public static final int AES_KEY_BITS = 256;

    public static final Map<Integer, DataCipher> keys = new ConcurrentHashMap<>();
    public static final SecureRandom random = new SecureRandom();

    public static DataCipher create(int type, Context context, String keyText) {
        switch (type) {
            case AES:
                return new AesCipher(new SecretKeySpec(Base64.decode(keyText, Base64.NO_WRAP), "AES"));
            case RSA:
                try {
                    Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(keyText, Base64.NO_WRAP)));
                    return new RsaCipher(key);
                } catch (GeneralSecurityException | IllegalArgumentException e) {
                    throw new ChainedRuntimeException("Invalid public key: " + e.getMessage());
                }
            case HMAC:
                return new HmacCipher(keyText.getBytes(StandardCharsets.UTF_8));
            default:
                throw new IllegalArgumentException("Cipher type " + type + " isn't supported");
        }
    }

    public static byte[] generateKey(int type, String seed) {
        if (type != AES_KEY) {
            throw new IllegalArgumentException("Key type " + type + " isn't supported");
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(AES_KEY_BITS, random);
            return generator.generateKey().getEncoded();
        } catch (GeneralSecurityException e) {
            throw new WrappedRuntimeException("AES key generation failed: " + e.getMessage());
        }
    }

    public static void setKey(int type, DataCipher cipher) {
        keys.put(type, cipher);
    }

    /** The cipher set earlier for the type; IllegalStateException when none is. */
    public static DataCipher loadKey(int type, Context context, String name) {
        DataCipher cipher = keys.get(type);
        if (cipher == null) {
            throw new IllegalStateException("No key of type " + type + " is set");
        }
        return cipher;
    }

    public abstract static class BaseCipher implements DataCipher {
        public abstract byte[] encryptBytes(byte[] data);

        @Override
        public byte[] encryptString(String data) {
            return encryptBytes(data.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public String encryptToString(byte[] data) {
            return Base64.encodeToString(encryptBytes(data), Base64.NO_WRAP);
        }

        @Override
        public String deriveKey(String text) {
            throw new UnsupportedOperationException("not a keyed hash");
        }
    }

    public static class AesCipher extends BaseCipher {
        public final SecretKeySpec key;

        public AesCipher(SecretKeySpec key) {
            this.key = key;
        }

        @Override
        public byte[] encryptBytes(byte[] data) {
            try {
                byte[] iv = new byte[16];
                random.nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] encrypted = cipher.doFinal(data);
                byte[] result = new byte[iv.length + encrypted.length];
                System.arraycopy(iv, 0, result, 0, iv.length);
                System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
                return result;
            } catch (GeneralSecurityException e) {
                throw new WrappedRuntimeException("AES encryption failed: " + e.getMessage());
            }
        }
    }

    public static class RsaCipher extends BaseCipher {
        public final Key key;

        public RsaCipher(Key key) {
            this.key = key;
        }

        @Override
        public byte[] encryptBytes(byte[] data) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return cipher.doFinal(data);
            } catch (GeneralSecurityException e) {
                throw new ChainedRuntimeException("RSA encryption failed: " + e.getMessage());
            }
        }
    }

    public static class HmacCipher extends BaseCipher {
        public final byte[] key;

        public HmacCipher(byte[] key) {
            this.key = key;
        }

        @Override
        public byte[] encryptBytes(byte[] data) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key, "HmacSHA256"));
                return mac.doFinal(data);
            } catch (GeneralSecurityException e) {
                throw new WrappedRuntimeException("HMAC failed: " + e.getMessage());
            }
        }

        @Override
        public String deriveKey(String text) {
            return encryptToString(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
