/*
 * Runs one AES/CBC/PKCS7 encryption or decryption of a fixed input with an Android keystore key,
 * gated by a fingerprint scan. The constructor records the mode, input, IV and listener, reads
 * localized messages, and obtains the key generator, keystore and fingerprint manager.
 * Authenticate then gets or creates the key under the alias, initialises the cipher, wraps the
 * platform callback once and starts the scan. On success the authenticated cipher processes the
 * input and the listener receives the output with the cipher's IV, while failures are mapped to
 * FingerprintError values. Once hasError is set, authenticate keeps returning false.
 */
package app.security.fingerprint;

import app.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.security.UnrecoverableKeyException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FingerprintCipherHelper
{
    //region #################  VARIABLES  ###################
    private byte[] inputData;
    /**
     * Used only in decrypt mode, where it must be the IV produced by the matching encryption.
     */
    private byte[] iv;
    private SecretKey secretKey;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private FingerprintCallback listener;
    private FingerprintManager fingerprintManager;
    /**
     * Expected to be Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE, the only two values initCipher
     * and the success handler act on.
     */
    private int mode;
    /**
     * Non-null only while a scan may be running; cancel clears it.
     */
    private CancellationSignal cancelSignal;
    /**
     * Built after the first successful key and cipher setup, so a non-null value means both are
     * ready.
     */
    private FingerprintAuthCallback authCallback;
    private String keyAlias;
    /**
     * Set by any setup failure; nothing in this class resets it, so a failed helper has to be
     * replaced by a new one.
     */
    private boolean hasError = false;
    /**
     * Only the help messages from this set are used in this class.
     */
    private ErrorMessages messages;
    //endregion

    //region #################  CONSTRUCTOR  ###################
    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintCipherHelper(Context context, int mode, KeyAlias keyAlias, byte[] inputData, byte[] iv, FingerprintCallback listener)
    {
        this.mode = mode;
        this.listener = listener;
        this.inputData = inputData;
        this.iv = iv;
        this.keyAlias = keyAlias.toString();
        // Every string is read here, and the context is not stored afterwards.
        this.messages = new ErrorMessages(
                context.getString(R.string.error_auth_title),
                context.getString(R.string.error_helper_title),
                context.getString(R.string.error_acquired_fingerprint_come_back),
                context.getString(R.string.error_acquired_fingerprint_insufficient),
                context.getString(R.string.error_acquired_fingerprint_partial),
                context.getString(R.string.error_acquired_fingerprint_too_fast),
                context.getString(R.string.error_acquired_fingerprint_too_slow),
                context.getString(R.string.error_acquired_fingerprint_unknow),
                context.getString(R.string.error_acquired_fingerprint_use_another),
                context.getString(R.string.error_help_fingerprint_not_recognized),
                context.getString(R.string.error_dialog_cancel_button),
                context.getString(R.string.error_auth_encryption),
                context.getString(R.string.error_auth_decryption),
                context.getString(R.string.error_auth_hw_unavailable),
                context.getString(R.string.error_acquired_fingerprint_unable_to_process));

        try
        {
            // Both objects use the AndroidKeyStore provider, so keys are generated in and looked
            // up from the platform keystore.
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,"AndroidKeyStore");
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            fingerprintManager = context.getSystemService(FingerprintManager.class);
        }
        catch(Exception err)
        {
            // The listener hears of the error during construction, so it must be ready before the
            // helper exists.
            hasError = true;
            this.listener.onError(FingerprintError.KEYSTORE_ERROR);
        }
    }
    //endregion

    //region #################  CIPHER METHODS  ###################
    @TargetApi(Build.VERSION_CODES.M)
    private SecretKey getOrCreateKey(String keyName) throws Exception
    {
        // An AndroidKeyStore must be loaded, with a null parameter, before its aliases can be
        // queried.
        keyStore.load(null);

        // An existing key under the alias is reused, so an encryption and a later decryption share
        // one key; a new key is made only if none exists.
        if(keyStore.containsAlias(keyName))
            return (SecretKey)keyStore.getKey(keyName, null);

        // The new key is 128-bit AES for CBC with PKCS7 padding, allowed for both directions, and
        // it requires user authentication, which is why the cipher is only used after the
        // fingerprint scan.
        keyGenerator.init(
                new KeyGenParameterSpec.Builder(
                keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setKeySize(128)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        // With the AndroidKeyStore provider, generateKey also stores the key under keyName, so the
        // next call finds it.
        return keyGenerator.generateKey();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher() throws Exception
    {
        // The transformation must match the block mode and padding the key was created with, or
        // init fails.
        cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        keyStore.load(null);

        switch(mode)
        {
            // No IV is given in encrypt mode; the cipher picks a random one, which onSucceeded
            // reads back with getIV and passes to the listener.
            case Cipher.ENCRYPT_MODE:
                cipher.init(mode, secretKey);
                break;

            // A null iv makes IvParameterSpec throw here, and authenticate reports that as
            // CIPHER_ERROR.
            case Cipher.DECRYPT_MODE:
                cipher.init(mode, secretKey, new IvParameterSpec(iv));
                break;
        }
        // Always returns true; any failure arrives as an exception instead.
        return true;
    }
    //endregion

    //region #################  FINGERPRINT READERS  ###################
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isHardwareAvailable(Context context)
    {
        boolean ret = false;

        // Below API 23 FingerprintManager does not exist, so those devices report false without
        // touching it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            if(fingerprintManager != null)
                ret = fingerprintManager.isHardwareDetected();
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isFingerprintUsable(Context context)
    {
        boolean ret = false;

        // An exception from either check yields false instead of reaching the caller.
        try
        {
            if(isHardwareAvailable(context) && hasEnrolledFingerprints(context))
                ret = true;
        }
        catch(Exception err){ ; }   //just eat this error

        return ret;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasEnrolledFingerprints(Context context)
    {
        boolean ret = false;

        // Same version and null checks as isHardwareAvailable, here asking whether any fingerprint
        // is enrolled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
            if(fingerprintManager != null)
                ret = fingerprintManager.hasEnrolledFingerprints();
        }
        return ret;
    }
    //endregion

    //region #################  PROPERTIES  ###################
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isReady()
    {
        // Unlike the static checks, this uses the manager captured in the constructor, which is
        // null if construction failed or the service is missing.
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints() && fingerprintManager.isHardwareDetected();
    }
    //endregion

    //region #################  ACTION METHODS  ###################
    @TargetApi(Build.VERSION_CODES.M)
    public boolean authenticate()
    {
        // The listener gets no callback here; only the false return shows that nothing started.
        if(!isReady() || hasError)
            return false;

        // Setup runs only on the first call. Later calls reuse the same cipher and callback, and
        // a new cancelSignal is made after cancel.
        if(authCallback == null)
        {
            try
            {
                // The key must come first, because initCipher reads secretKey.
                secretKey = getOrCreateKey(keyAlias);
                initCipher();
            }
            catch(KeyPermanentlyInvalidatedException | UnrecoverableKeyException err)
            {
                // These exceptions mean the stored key can no longer be used, for instance after
                // fingerprint enrollment changes; deleting the alias lets a later helper create a
                // new key, while data encrypted under the old key can no longer be decrypted.
                hasError = true;
                try
                {
                    // A failed delete is ignored, and the invalidation error is reported either
                    // way.
                    keyStore.load(null);
                    keyStore.deleteEntry(keyAlias);
                }
                catch(Exception keyDltErr){ ; }

                listener.onError(FingerprintError.KEY_INVALIDATED_ERROR);
                return false;
            }
            catch(Exception e)
            {
                // Any other setup failure becomes CIPHER_ERROR and leaves the stored key in place.
                hasError = true;
                listener.onError(FingerprintError.CIPHER_ERROR);
                return false;
            }

            // The wrapper turns raw platform codes into this class's messages and error values
            // before calling the outer listener.
            authCallback = new FingerprintAuthCallback(new FingerprintAuthCallback.FingerprintResultListener()
            {
                @Override
                public void onHelp(int helpMsgId, String errMsg)
                {
                    // The five listed acquisition codes get a localized message, and any other
                    // code keeps the platform's text.
                    switch(helpMsgId)
                    {
                        case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                            errMsg = messages.getTooFastMessage();
                            break;

                        case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
                            errMsg = messages.getTooSlowMessage();
                            break;

                        case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
                            errMsg = messages.getPartialMessage();
                            break;

                        case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
                            errMsg = messages.getInsufficientMessage();
                            break;

                        case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
                            errMsg = messages.getImagerDirtyMessage();
                            break;
                    }
                    listener.onHelp(helpMsgId, errMsg);
                }

                @Override
                public void onSucceeded(FingerprintManager.AuthenticationResult result)
                {
                    try
                    {
                        // The cipher in the result is the one passed to authenticate, now unlocked
                        // by the scan, and doFinal processes all of inputData in one step.
                        byte[] data = result.getCryptoObject().getCipher().doFinal(inputData);
                        // In encrypt mode this is the random IV that a later decrypt helper needs.
                        listener.onSuccess(data, result.getCryptoObject().getCipher().getIV());
                    }
                    catch(Exception e)
                    {
                        // A failure here also deletes the key, so a later helper under this alias
                        // starts from a new key.
                        try
                        {
                            keyStore.load(null);
                            keyStore.deleteEntry(keyAlias);
                        }
                        catch(Exception keyDltErr){ ; }

                        // The reported error follows the direction, and only the two supported
                        // modes produce a callback.
                        switch(mode)
                        {
                            case Cipher.DECRYPT_MODE:
                                listener.onError(FingerprintError.DECRYPTION_ERROR);
                                break;

                            case Cipher.ENCRYPT_MODE:
                                listener.onError(FingerprintError.ENCRYPTION_ERROR);
                                break;
                        }
                    }
                }

                @Override
                public void onError(int errMsgId, String errMsg)
                {
                    // Any code not matched below is reported as the generic AUTHENTICATION_ERROR.
                    FingerprintError error = FingerprintError.AUTHENTICATION_ERROR;

                    switch(errMsgId)
                    {
                        case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                            error = FingerprintError.AUTHENTICATION_CANCELED;
                            break;

                        case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                            error = FingerprintError.HW_UNAVAILABLE_ERROR;
                            break;

                        case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                            error = FingerprintError.NO_SPACE_ERROR;
                            break;

                        case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                            error = FingerprintError.TO_MANY_ATTEMPTS_ERROR;
                            break;

                        case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                            error = FingerprintError.TIMEOUT_ERROR;
                            break;

                        case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                                error = FingerprintError.UNABLE_TO_PROCESS_ERROR;
                                break;
                    }

                    listener.onError(error);
                }

                @Override
                public void onFailed()
                {
                    // A rejected finger does not end the scan, so the user can try again.
                    listener.onFailed();
                }
            });

        }

        if(cancelSignal == null)
            cancelSignal = new CancellationSignal();

        try
        {
            // The cipher is wrapped in a CryptoObject so the scan unlocks the key's authentication
            // requirement, and the flags argument is 0.
            fingerprintManager.authenticate(new FingerprintManager.CryptoObject(this.cipher), this.cancelSignal, 0, this.authCallback, null);
            return true;
        }
        catch(Exception err)
        {
            // A failure to start shows only in the return value; the listener gets no callback.
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void cancel()
    {
        // With no held signal, this does nothing.
        if(cancelSignal != null)
        {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }
    //endregion

    //region #################  ENUMS  ###################
    public enum FingerprintError
    {
        /**
         * Each error carries a numeric code, and toString returns that code rather than the
         * constant name; for example, TIMEOUT_ERROR prints 500.
         */
        AUTHENTICATION_ERROR(100),AUTHENTICATION_CANCELED(200), HW_UNAVAILABLE_ERROR(300), UNABLE_TO_PROCESS_ERROR(400),
        TIMEOUT_ERROR(500), NO_SPACE_ERROR(600), TO_MANY_ATTEMPTS_ERROR(700), ENCRYPTION_ERROR(800), DECRYPTION_ERROR(900),
        CIPHER_ERROR(1000), KEY_INVALIDATED_ERROR(1100), KEY_GENERATION_ERROR(1200), KEYSTORE_ERROR(1300), NO_FINGER_PRINT_AVAILABLE(1400);

        private int code;
        FingerprintError(int code)
        {
            this.code = code;
        }

        @Override
        public String toString()
        {
            return String.valueOf(code);
        }
    }

    public enum KeyAlias
    {
        /**
         * toString returns the alias string, which the constructor uses as the keystore entry
         * name.
         */
        ACCOUNT_LOGIN("bnhpLogin");

        private String alias;
        KeyAlias(String alias)
        {
            this.alias = alias;
        }

        @Override
        public String toString()
        {
            return alias;
        }
    }
    //endregion

    //region #################  INTERFACE  #####################
    public interface FingerprintCallback
    {
        /**
         * onSuccess or onError ends a run, while onHelp and onFailed may come several times while
         * the scan continues.
         */
        public void onSuccess(byte[] resultData, byte[] iv);
        public void onHelp(int helperId, String helperMsg);
        public void onError(FingerprintError error);
        public void onFailed();
    }
    //endregion
}
