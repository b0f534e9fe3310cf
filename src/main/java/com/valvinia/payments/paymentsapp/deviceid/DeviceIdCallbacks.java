/*
 * Encrypts and decrypts an installation id with one of two schemes and reports outcomes through an
 * InstallationStoreCallback, called synchronously, rather than return values. The keystore path
 * (encrypt, decrypt, doRsa) uses an RSA key pair held in AndroidKeyStore under the InstallationKey
 * alias, creates it on first use and exchanges ciphertext as Base64. The naive path shifts
 * characters by the device id and Base64-encodes them behind a NAIVE- prefix, and isNaiveEncoded
 * and loadEncrypted use that prefix to choose the decoder. Failures arrive as DeviceIdErrorCode
 * values, and of the shown methods only migratePlain writes to PreferenceStore.
 */
package com.valvinia.payments.paymentsapp.deviceid;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.paymentsapp.utils.DeviceIdUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class DeviceIdCallbacks {

    /**
     * The alias is both the AndroidKeyStore alias (through toString in doRsa) and the middle
     * segment of the naive prefix. Renaming it means existing keys are no longer found and
     * existing naive values fail the prefix check.
     */
    public enum InstallationKey {
        INSTALLATION_ID("installationId");
        private String alias;

        InstallationKey(String alias)
        {
            this.alias = alias;
        }

        public String toString()
        {
            return alias;
        }
    }

    /**
     * toString returns the numeric code, so INVALID_KEY_ERROR prints as "300".
     */
    public enum DeviceIdErrorCode {
        ENCRYPTION_ERROR(100),
        CIPHER_ERROR(200),
        INVALID_KEY_ERROR(300),
        KEY_GENERATION_ERROR(400),
        KEYSTORE_ERROR(500),
        MIGRATION_ERROR(600),
        NAIVE_FAILED(700),
        NAIVE_SUCCESS(701);

        private int code;

        DeviceIdErrorCode(int theCode)
        {
            code = theCode;
        }

        public String toString() { return String.valueOf(code); }
    }

    /**
     * Argument order depends on the caller. encrypt, storeEncrypted and the naive encoder report
     * (plain, encrypted). The decrypt paths and migratePlain report (encrypted, plain), whatever
     * the parameter names say.
     */
    public interface InstallationStoreCallback {
        void onSuccess(String unEncryptedData, String encryptedData);
        void onError(DeviceIdErrorCode deviceIdErrorCode, Exception exception);
    }

    public static void encrypt(Context context, InstallationKey installationKey, String unEncryptedData, InstallationStoreCallback callback)
    {
        doRsa(context, installationKey, unEncryptedData, Cipher.ENCRYPT_MODE, callback);
    }

    public static void decrypt(Context context, InstallationKey installationKey, String encrypted, InstallationStoreCallback callback)
    {
        doRsa(context, installationKey, encrypted, Cipher.DECRYPT_MODE, callback);
    }

    /** Stores a new id with the keystore key. */
    public static void storeEncrypted(Context context, InstallationKey installationKey, String unEncryptedData, InstallationStoreCallback callback) {
        // Only encrypts; the (plain, encrypted) result goes to the callback, and persisting it is
        // left to the caller.
        encrypt(context, installationKey, unEncryptedData, callback);
    }

    /** Stores a new id with the naive (keystore-free) scheme, used once keystore storing has failed. */
    public static void replaceEncrypted(Context context, InstallationKey installationKey, String unEncryptedData, InstallationStoreCallback callback) {
        encryptNaive(context, installationKey, unEncryptedData, callback);
    }

    /** Decrypts a stored id with the scheme that stored it; reports (encrypted, plain). */
    public static void loadEncrypted(Context context, InstallationKey installationKey, String encrypted, InstallationStoreCallback callback) {
        // Naive values are valid Base64 too but are not RSA ciphertext, so they must be routed
        // here before falling back to the keystore path.
        if (isNaiveEncoded(encrypted)) {
            decryptNaive(context, installationKey, encrypted, callback);
        } else {
            decrypt(context, installationKey, encrypted, callback);
        }
    }

    /** A keystore-encrypted id is the Base64 of one 2048-bit RSA block. */
    public static boolean isEncrypted(String candidate) {
        // Naive values are tested first because their decoded length depends on the id, not on the
        // RSA block size. Anything else counts only if it decodes to exactly 256 bytes, and input
        // that fails to decode returns false.
        if (isNaiveEncoded(candidate)) {
            return true;
        }
        try {
            return Base64.decode(candidate, Base64.DEFAULT).length == 256;
        } catch (Exception ex) {
            return false;
        }
    }

    /** Encrypts an id that was stored in plain text, stores it and reports (encrypted, plain). */
    public static void migratePlain(Context context, InstallationKey installationKey, final String plain, final InstallationStoreCallback callback) {
        // Wraps the caller's callback. On success it saves the ciphertext under installation_id
        // before reporting (encrypted, plain); any error is relabelled MIGRATION_ERROR and keeps
        // the original exception.
        encrypt(context, installationKey, plain, new InstallationStoreCallback() {
            @Override
            public void onSuccess(String unEncryptedData, String encryptedData) {
                PreferenceStore.putString("installation_id", encryptedData);
                callback.onSuccess(encryptedData, plain);
            }

            @Override
            public void onError(DeviceIdErrorCode deviceIdErrorCode, Exception exception) {
                callback.onError(DeviceIdErrorCode.MIGRATION_ERROR, exception);
            }
        });
    }

    public static boolean isNaiveEncoded(String candidate) {

        try {
            // Only the literal NAIVE- prefix is checked, not the alias, so data for any
            // InstallationKey matches; decryptNaive checks the full prefix.
            byte[] decodedData = Base64.decode(candidate, Base64.DEFAULT);
            String json = new String(decodedData, StandardCharsets.UTF_8);
            return json.startsWith("NAIVE-");
            } catch (Exception ex) {
            return false;
        }
    }

    public static void encryptNaive(Context context, InstallationKey installationKey, String unEncryptionData, InstallationStoreCallback installationStoreCallback)
    {
        try {
            // The device id is the shift key, so decryptNaive restores the text only while
            // DeviceIdUtils.getDeviceId returns this same string.
            String deviceId = DeviceIdUtils.getDeviceId(context);

            StringBuilder builder = new StringBuilder();

            builder.append("NAIVE-");
            builder.append(installationKey.alias);
            builder.append("-");

            int offset = 0;

            // Shift each character by the device id character: added at even key positions, subtracted at odd ones
            for (int index = 0; index < unEncryptionData.length(); ++index) {
                // Example with plain "12" and device id "ab": '1' (49) + 'a' (97) gives char 146,
                // then '2' (50) - 'b' (98) gives -48, which the char cast wraps to 65488. An empty
                // device id makes charAt throw once there is data, and that is reported as
                // NAIVE_FAILED.
                builder.append((char)(unEncryptionData.charAt(index) + ((offset % 2 == 0 ? 1 : -1) * deviceId.charAt(offset))));
                offset++;
                if (offset == deviceId.length()) offset = 0;
            }

            String value = builder.toString();
            byte[] encodedData = Base64.encode(value.getBytes(), Base64.DEFAULT);
            String json = new String(encodedData, StandardCharsets.UTF_8);

            installationStoreCallback.onSuccess(unEncryptionData, json);
        } catch (Exception ex) {
            installationStoreCallback.onError(DeviceIdErrorCode.NAIVE_FAILED, ex);
        }

    }
    public static void decryptNaive(Context context, InstallationKey installationKey, String encryptedEncodedData, InstallationStoreCallback installationStoreCallback)
    {
        try {
            byte[] decodedData = Base64.decode(encryptedEncodedData, Base64.DEFAULT);
            String json = new String(decodedData, StandardCharsets.UTF_8);

            // The full prefix, alias included, must match. A value made for another
            // InstallationKey raises IllegalArgumentException and is reported as NAIVE_FAILED.
            String prefix = "NAIVE-" + installationKey.alias + "-";

            if (!json.startsWith(prefix)) {
                throw new IllegalArgumentException("data was not encrypted using the provided key");
            }

            String actualData = json.substring(prefix.length());
            String deviceId = DeviceIdUtils.getDeviceId(context);

            StringBuilder builder = new StringBuilder();

            int offset = 0;

            // Reverse the shift applied by encryptNaive
            for (int index = 0; index < actualData.length(); ++index) {
                // Signs are swapped against the encoder, with subtraction at even offsets.
                // Continuing the example, 146 - 97 gives 49 ('1'), and 65488 + 98 = 65586 wraps
                // back to 50 ('2').
                builder.append((char)(actualData.charAt(index) + ((offset % 2 != 0 ? 1 : -1) * deviceId.charAt(offset))));
                offset++;
                if (offset == deviceId.length()) offset = 0;
            }

            String value = builder.toString();
            installationStoreCallback.onSuccess(encryptedEncodedData, value);
        } catch (Exception ex) {
            installationStoreCallback.onError(DeviceIdErrorCode.NAIVE_FAILED, ex);
        }
    }

    private static void doRsa(Context context, InstallationKey installationKey, String data, int mode, InstallationStoreCallback callback)
    {
        byte[] bytes;

        KeyPair rsaKeys;
        KeyStore ks;

        try {
            bytes = data.getBytes(StandardCharsets.UTF_8);
            // Loads the pair under the alias, or generates one, so the first encrypt on a device
            // creates the key. Failures here stop before any cipher work: bad generation
            // parameters map to KEY_GENERATION_ERROR and everything else to KEYSTORE_ERROR.
            rsaKeys = getOrCreateKeyPair(context, installationKey.toString());
            ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
        } catch (IOException|KeyStoreException|NoSuchAlgorithmException|CertificateException|UnrecoverableEntryException|NoSuchProviderException ex) {
            callback.onError(DeviceIdErrorCode.KEYSTORE_ERROR, ex);
            return;
        }
        catch (IllegalArgumentException|InvalidAlgorithmParameterException  ex) {
            callback.onError(DeviceIdErrorCode.KEY_GENERATION_ERROR, ex);
            return;
        } catch (Exception ex) {
            callback.onError(DeviceIdErrorCode.KEYSTORE_ERROR, ex);
            return;
        }

        if (rsaKeys != null) {
            try {

                Cipher cipher;

                // API 23 and later use the default provider; older versions name the
                // AndroidOpenSSL provider explicitly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                } else {
                    cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidOpenSSL");
                }

                ks.load(null);

                switch (mode) {
                    case Cipher.ENCRYPT_MODE:
                    // PKCS#1 v1.5 with a 2048-bit key fits at most 245 bytes in one block, so a
                    // longer id fails in doFinal and is reported as ENCRYPTION_ERROR.
                    cipher.init(Cipher.ENCRYPT_MODE, rsaKeys.getPublic());
                    break;

                    case Cipher.DECRYPT_MODE:
                        cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
                        // For decryption the input string is Base64 text, so its UTF-8 bytes are
                        // decoded into the raw 256-byte block before doFinal.
                        bytes = Base64.decode(bytes, Base64.DEFAULT);
                        break;
                }

                byte[] out = cipher.doFinal(bytes);

                if (mode == Cipher.ENCRYPT_MODE)
                {
                    out = Base64.encode(out, Base64.DEFAULT);
                }

                callback.onSuccess(data, new String(out, StandardCharsets.UTF_8));
            } catch (NoSuchAlgorithmException|NoSuchPaddingException|NoSuchProviderException ex) {
                callback.onError(DeviceIdErrorCode.CIPHER_ERROR, ex);
            } catch (InvalidKeyException ex) {
                // Deleting the entry makes the next call generate a fresh key pair. Deletion
                // errors are ignored, and values encrypted under the old key can then no longer be
                // decrypted.
                try {
                    ks.deleteEntry(installationKey.toString());
                } catch (Exception e) {
                }
                callback.onError(DeviceIdErrorCode.INVALID_KEY_ERROR, ex);
            } catch (IOException|CertificateException ex) {
                callback.onError(DeviceIdErrorCode.KEYSTORE_ERROR, ex);
            } catch (IllegalBlockSizeException|BadPaddingException ex) {
                callback.onError(DeviceIdErrorCode.ENCRYPTION_ERROR, ex);
            } catch (Exception ex) {
                callback.onError(DeviceIdErrorCode.ENCRYPTION_ERROR, ex);
            }
        } else {
            callback.onError(DeviceIdErrorCode.KEYSTORE_ERROR, new NullPointerException());
        }
    }

    private static KeyPair getOrCreateKeyPair(Context context, String alias) throws NoSuchAlgorithmException, IOException, CertificateException, KeyStoreException, UnrecoverableEntryException, NoSuchProviderException, InvalidAlgorithmParameterException, IllegalArgumentException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (keyStore.containsAlias(alias))
        {
            // The cast expects a private key entry. Any other entry type throws
            // ClassCastException, which doRsa reports as KEYSTORE_ERROR.
            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
            return new KeyPair(entry.getCertificate().getPublicKey(), entry.getPrivateKey());
        }

        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        AlgorithmParameterSpec spec;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On API 23 and later the key is generated for decryption with PKCS#1 padding at 2048
            // bits; doRsa encrypts with only its public half.
            spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT).setDigests(KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .setKeySize(2048)
                    .build();
        } else {
            // Older APIs need a self-signed certificate description, so a subject built from the
            // alias and a validity window from now to 30 years ahead are supplied.
            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();
            end.add(Calendar.YEAR, 30);

            spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(alias)
                    .setKeySize(2048)
                    .setSubject(new X500Principal("CN=" + alias))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
        }

        // generateKeyPair also stores the pair in AndroidKeyStore under the alias, which is what
        // lets the containsAlias branch find it on later calls.
        keyPairGenerator.initialize(spec);
        return keyPairGenerator.generateKeyPair();
    }
}
