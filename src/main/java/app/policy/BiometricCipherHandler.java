/*
 * Hands out a cipher from biometric key storage while enabled, and encrypts with a caller-supplied
 * cipher. Both outcomes of the encryption are reported through the callback, either as a new token
 * or as an error mode.
 */
package app.policy;

import android.content.Context;

import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import app.core.ExecutionGuard;
import u2.keymode.Callback2;
import u2.keymode.Mode;
import app.storage.BiometricKeys;
import app.storage.StoreException;
import app.token.EncryptedToken;
import app.token.Envelope;
import app.token.Event;

public final class BiometricCipherHandler extends PolicyChecker<BiometricKeys> {

    public BiometricCipherHandler() {
        super(Level2.CIPHER, new BiometricKeys());
    }

    public final Cipher getCipher() {
        try {
            // Returns a new cipher only in ENABLED mode; any other mode, or a StoreException from
            // either call, gives null.
            if (getMode() == Level.ENABLED) {
                getProvider();
                return BiometricKeys.createCipher();
            }
        } catch (StoreException e) {
            ExecutionGuard.trace();
            return null;
        }
        return null;
    }

    @Override
    public final void dispatch(Context context,
                              Event data,
                              Callback2 result,
                              RequestSender sender,
                              boolean retry) {

        // The event must be an EncryptedToken, since the cast is outside the try and a
        // ClassCastException is not caught here.
        Cipher cipher = ((EncryptedToken) data).getCipher();

        try {
            byte[] encrypted = getProvider().encrypt(cipher);
            // On success the callback receives a new ENCRYPTED token timestamped now, wrapping the
            // ciphertext, with a null last argument.
            result.onResult(new EncryptedToken(Event.Kind.ENCRYPTED,
                    new Date(),
                    new Envelope(encrypted),
                    null));
        } catch (StoreException e) {
            ExecutionGuard.trace();
            result.onError(Mode.STORAGE_ERROR);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            ExecutionGuard.trace();
            result.onError(Mode.CRYPTO_ERROR);
        } catch (IllegalArgumentException e) {
            ExecutionGuard.trace();
            result.onError(Mode.CRYPTO_ERROR);
        }
    }
    
}
