/*
 * Wraps the Android Keystore to keep an RSA key pair per alias and to encrypt or decrypt data in
 * chunks with it. createCipher picks a padding spec through selectSpec, then initCipher gets or
 * generates the key pair via getOrCreateEntry and binds it into a KeyCipher: the public key for
 * encryption, the private key for decryption. decrypt re-initialises that cipher for each block
 * and joins the plaintexts. Every method shares the one keyStore field, which getOrCreateEntry
 * loads before any lookup. Failures are caught, logged and returned as null.
 */
package com.valvinia.payments.paymentsapp.utils.keystore;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.valvinia.payments.base.utils.PreferenceStore;
import com.valvinia.payments.paymentsapp.utils.AppLogger;
import com.valvinia.payments.paymentsapp.utils.keystore.spec.CipherSpec;
import com.valvinia.payments.paymentsapp.utils.keystore.spec.OaepSha1Default;
import com.valvinia.payments.paymentsapp.utils.keystore.spec.OaepSha1Mgf1;
import com.valvinia.payments.paymentsapp.utils.keystore.spec.OaepSha224;
import com.valvinia.payments.paymentsapp.utils.keystore.spec.OaepSha256;
import com.valvinia.payments.paymentsapp.utils.keystore.spec.OaepSha384;
import com.valvinia.payments.paymentsapp.utils.keystore.spec.OaepSha512;
import com.valvinia.payments.paymentsapp.utils.keystore.spec.Pkcs1Default;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/*This class is a wrapper class for keystore manager from Android. Android service running with Api before 18 is not supported.
    The class tries to make encryption and decryption easy.

*/

public class KeyStoreManager {

    private static final String LOG_TAG = "c";

    // encryption
    private KeyStore keyStore;
    private KeyPairGenerator keyPairGenerator;

    private Context context;

    /**
     * The string each owner carries is the keystore alias its key pair is stored under, and
     * toString also returns it.
     */
    public enum KeyOwner {
        DEVICE_LOGED("bitKeystoreManager");

        private String alias;

        KeyOwner(String s) {
            alias = s;
        }

        @Override
        public String toString(){
            return alias;
        }
    }

    /**
     * selectSpec probes these in this order, so the first spec that round-trips on the device
     * wins; the list is also searched when matching a stored transformation hash.
     */
    private static final CipherSpec[] CIPHER_SPECS = {
            new OaepSha512(),
            new OaepSha384(),
            new OaepSha256(),
            new OaepSha224(),
            new OaepSha1Mgf1(),
            new OaepSha1Default(),
            new Pkcs1Default()
    };

    /**
     * If the keystore instance can't be obtained, keyStore stays null, and later calls log their
     * failures and return null.
     */
    public KeyStoreManager(Context context) {
        this.context = context;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");

        } catch (Exception e) {
            AppLogger.warnFormat(LOG_TAG, "failed to get keystore instance", e);
        }
    }

    /**
     * Splits the plaintext into chunks of the cipher's block size, or of the spec's size when the
     * cipher reports none, and encrypts each chunk as its own RSA message, so blocks must be
     * decrypted one by one. For example, 100 bytes with a size of 53 give ceil(100/53) = 2 chunks,
     * bytes 0–52 and 53–99. Empty input gives no blocks, and any failure returns null.
     */
    private DataBlocks encrypt(KeyCipher keyCipher, byte[] clearTextData) {

        try {
            List<byte[]> blocks = new ArrayList<>();
            int blockSize = keyCipher.getCipher().getBlockSize();
            if (blockSize <= 0)
                blockSize = keyCipher.getSpec().getBlockSize();

            int numBlocks = (int) Math.ceil(clearTextData.length / (float) blockSize);
            for (int i = 0; i < numBlocks; i++) {
                keyCipher.init();
                int pos = i * blockSize;
                byte[] bRet = keyCipher.process(Arrays.copyOfRange(clearTextData, pos, Math.min(pos + blockSize, clearTextData.length)));
                blocks.add(bRet);
            }

            return new DataBlocks(blocks);
        } catch (Exception e) {
            AppLogger.warnFormat(LOG_TAG, "failed to encrypt", e);
        }
        return null;
    }

    /**
     * Decrypts each block separately and concatenates the results in order, first swapping in a
     * fresh PKCS#1 cipher for the same mode and alias when the enabled flag is set. Returns null
     * when there are no blocks, when the block list is null, or when any block fails.
     */
    private byte[] decryptBlocks(KeyCipher keyCipher, DataBlocks dataBlocks) {
        byte[] buf = null;
        try {
            List<byte[]> blocks = dataBlocks.copyBlocks();
            if (dataBlocks.getEnabled()) {
                keyCipher = initCipher(keyCipher.getMode(), keyCipher.getAlias(), new Pkcs1Default());
            }
            for (int i = 0; i < blocks.size(); i++) {
                keyCipher.init();
                byte[] rawPlainText = keyCipher.process(blocks.get(i));
                if (buf == null)
                    buf = rawPlainText;
                else
                    buf = com.google.android.gms.common.util.ArrayUtils.concatByteArrays(buf, rawPlainText);
            }

        } catch (Exception e) {
            AppLogger.warnFormat(LOG_TAG, "failed to decrypt", e);
            buf = null;
        }

        return buf;
    }

    /**
     * Any error is logged and swallowed, so callers can't tell whether the entry was removed.
     */
    private void deleteKey(String aliasString) {
        try {
            keyStore.deleteEntry(aliasString);
        } catch (Exception e) {
            AppLogger.warnFormat(LOG_TAG, "failed to deleteKey", e);
        }
    }


    /**
     * If selectSpec finds nothing, the null spec makes initCipher fail, and this returns null.
     */
    private KeyCipher createCipherForAlias(int mode, String aliasString) {
        try {
            return initCipher(mode, aliasString, selectSpec());
        } catch (Exception e) {
            AppLogger.warnFormat(LOG_TAG, "failed to get Entry", e);
            return null;
        }
    }

    /**
     * Builds a ready cipher for one alias. Encryption uses the certificate's public key and
     * decryption the private key, both read from a PrivateKeyEntry. The key and mode are kept in
     * the KeyCipher so it can be re-initialised for each block.
     */
    private KeyCipher initCipher(int mode, String aliasString, CipherSpec spec) {
        try {
            KeyStore.Entry entry = getOrCreateEntry(aliasString, spec);

            Cipher cipher;
            // From API 23 the provider is found by lookup, while older versions name one provider
            // explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                cipher = Cipher.getInstance(spec.getTransformation());
            else
                cipher = Cipher.getInstance(spec.getTransformation(), "AndroidOpenSSL");

            keyStore.load(null);

            Key alias;
            if (mode == Cipher.ENCRYPT_MODE) {
                Certificate certificate = ((KeyStore.PrivateKeyEntry) entry).getCertificate();
                alias = certificate.getPublicKey();
                cipher.init(Cipher.ENCRYPT_MODE, alias);
            } else {
                alias = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                cipher.init(Cipher.DECRYPT_MODE, alias);
            }

            return new KeyCipher(cipher, alias, mode, spec, aliasString);
        } catch (Exception e) {
            AppLogger.warnFormat(LOG_TAG, "failed to get Entry", e);
        }

        return null;
    }

    /**
     * With retry set, an unrecoverable key is deleted and the lookup runs once more without retry,
     * so it recurses at most one level. Once the entry is gone, the second lookup gives null, and
     * any other exception also gives null.
     */
    private KeyStore.Entry getEntry(String aliasString, boolean retry) {
        try {
            return keyStore.getEntry(aliasString, null);

        } catch (UnrecoverableKeyException e) {
            AppLogger.warnFormat(LOG_TAG, "failed to getEntryFromKey - retrying", e);
            if (retry) {
                deleteKey(aliasString);
                return getEntry(aliasString, false);
            }
        } catch (Exception e) {
            AppLogger.warnFormat(LOG_TAG, "failed to getEntryFromKey", e);
        }

        return null;
    }

    /**
     * Returns the existing entry for the alias, or generates a new RSA pair under it. An existing
     * key is reused whatever the spec says, so the spec's padding and digests apply only to
     * freshly generated keys.
     */
    private KeyStore.Entry getOrCreateEntry(String aliasString, CipherSpec spec) throws Exception {
        keyStore.load(null);

        // A null entry whose alias still exists is returned as is, and initCipher then fails on it
        // and returns null.
        if (keyStore.containsAlias(aliasString)) {
            KeyStore.Entry entry = getEntry(aliasString, true);
            // An alias deleted as unrecoverable falls through and is generated again.
            if (entry != null || keyStore.containsAlias(aliasString))
                return entry;
        }
        // This field is used only here, and a new generator is fetched for each generation.
        keyPairGenerator = KeyPairGenerator.getInstance("RSA",
                "AndroidKeyStore");

        // The key and its certificate are valid from now until 30 years later.
        Calendar start = new GregorianCalendar();
        Calendar end = new GregorianCalendar();
        end.add(Calendar.YEAR, 30);

        AlgorithmParameterSpec algSpec = null;
        // From API 23 the key is limited to encrypting and decrypting with the spec's padding, and
        // to the spec's digests when any are given. The keystore holds the key to these, which is
        // why selectSpec deletes its test key before each attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyGenParameterSpec.Builder bld = new KeyGenParameterSpec.Builder(aliasString,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setCertificateSubject(new X500Principal("CN=paywallet, O=examplecorp"))
                    .setCertificateSerialNumber(BigInteger.ONE)
                    .setKeyValidityStart(start.getTime())
                    .setKeyValidityEnd(end.getTime())
                    .setEncryptionPaddings(spec.getPadding());

            if (spec.getDigests() != null && spec.getDigests().length > 0)
                bld.setDigests(spec.getDigests());

            algSpec = bld.build();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            algSpec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(aliasString)
                    .setSubject(new X500Principal("CN=paywallet, O=examplecorp"))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
        }

        keyPairGenerator.initialize(algSpec);

        keyPairGenerator.generateKeyPair();

        // Reads the new pair back through getEntry, so callers get a KeyStore.Entry just as on the
        // reuse path.
        return getEntry(aliasString, true);
    }


    /**
     * Uses PKCS#1 padding when the blocks are marked enabled and the selected spec otherwise.
     * Returns null when decryption fails or yields nothing, as with an empty block list.
     */
    public byte[] decrypt(KeyOwner keyOwner, DataBlocks dataBlocks) {
        try {
            byte[] buf;
            if (dataBlocks.getEnabled())
                buf = decryptBlocks((initCipher(Cipher.DECRYPT_MODE, keyOwner.alias, new Pkcs1Default())), dataBlocks);
            else
                buf = decryptBlocks(createCipher(Cipher.DECRYPT_MODE, keyOwner), dataBlocks);
            if (buf != null)
                return buf;
        } catch (Exception e) {
            AppLogger.warnFormat(LOG_TAG, "failed to obtain cipher", e);
        }

        return null;
    }


    /**
     * Returns null when no spec works or when the key can't be loaded or created.
     */
    public KeyCipher createCipher(int mode, KeyOwner keyOwner) {
        return createCipherForAlias(mode, keyOwner.alias);
    }

    // Returns the stored transformation if one was picked before, otherwise tests each spec with a throwaway key
    public CipherSpec selectSpec() {
        // The choice is cached as the transformation's hashCode, and 0 means nothing is stored. A
        // stored hash that matches no spec falls through to a new probe.
        int selectedTransformationHash = PreferenceStore.getInt("ctn", 0);
        if (selectedTransformationHash != 0) {
            for (CipherSpec spec : CIPHER_SPECS) {
                String transformation = spec.getTransformation();
                if (transformation.hashCode() == selectedTransformationHash)
                    return spec;
            }
        }

        // Each spec is tried with a throwaway alias: a short test string is encrypted and rejected
        // if its first block equals the plaintext, then decrypted and compared. The first success
        // is stored and returned; if every spec fails, nothing is stored and null is returned.
        String testString = "Hello";
        AppLogger.debug(LOG_TAG, "Picking usable key...");
        for (int i = 0; i < CIPHER_SPECS.length; i++) {
            try {
                // The test key is deleted so that a pair generated for the previous spec's padding
                // and digests isn't reused for this one.
                deleteKey("testKey");
                KeyCipher encryptCipher;
                encryptCipher = initCipher(Cipher.ENCRYPT_MODE, "testKey", CIPHER_SPECS[i]);
                DataBlocks cipherText = encrypt(encryptCipher, testString.getBytes());
                String strRet = new String(cipherText.copyBlocks().get(0), StandardCharsets.UTF_8);
                if (strRet.equals(testString)) {
                    AppLogger.debug(LOG_TAG, "Cipher test failed for " + CIPHER_SPECS[i].getTransformation() + ", failed to encode");
                    continue;
                }

                KeyCipher decryptCipher = initCipher(Cipher.DECRYPT_MODE, "testKey", CIPHER_SPECS[i]);
                byte[] decipheredText = decryptBlocks(decryptCipher, cipherText);
                strRet = new String(decipheredText, StandardCharsets.UTF_8);
                if (strRet.equals(testString)) {
                    // Later calls find this hash and skip the probe.
                    PreferenceStore.putInt("ctn", CIPHER_SPECS[i].getTransformation().hashCode());
                    AppLogger.debug(LOG_TAG, "Picked cipher: " + CIPHER_SPECS[i].getTransformation());
                    return CIPHER_SPECS[i];
                } else {
                    AppLogger.debug(LOG_TAG, "Cipher test failed for " + CIPHER_SPECS[i].getTransformation() + ", failed to decode");
                }
            } catch (Exception e) {
                AppLogger.debugFormat(LOG_TAG, "Cipher test failed for " + CIPHER_SPECS[i].getTransformation(), e);
            }
        }

        AppLogger.error(LOG_TAG, "No suitable cipher transformation found");
        return null;
    }
}
