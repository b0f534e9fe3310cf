/*
 * Turns an authentication credential into an Event token, picking the token type by the
 * credential's runtime class. Signed credentials become wrapped tokens with payload, signature and
 * nonce. PIN credentials become null tokens over the PIN block. Consent yields a plain token over
 * an empty envelope, a cipher credential yields an encrypted token holding its cipher, and the
 * package's WrappedKey hands back the event it holds. Null, invalid or unrecognised input raises a
 * ValidationException whose message the private decode helper builds.
 */
package u2.keys;

import app.crypto3.FlagState;
import app.token.EncryptedToken;
import app.token.Envelope;
import app.token.Event;
import app.token.NullToken;
import app.token.PlainToken;
import app.token.WrappedToken;
import fr.welvivik.sdk.authentication.AuthenticationCredential;
import fr.welvivik.sdk.authentication.CipherCredential;
import fr.welvivik.sdk.authentication.ConsentCredential;
import fr.welvivik.sdk.authentication.PinCredential;
import fr.welvivik.sdk.authentication.SignedCredential;
import fr.welvivik.sdk.exception.ErrorCode;
import fr.welvivik.sdk.exception.ValidationException;

import java.util.Date;

import javax.crypto.Cipher;

public final class CredentialConverter
{
    /**
     * Static counters written by toKey and shared by every caller; no returned token depends on
     * them.
     */
    private static int lastCode;
    private static int seed = 1;
    /**
     * Source that decode copies its slices from; each config's start and length must fit inside it
     * or System.arraycopy throws.
     */
    private static char[] table = {};

    /**
     * Builds a string from a slice of the character table: optional bit
     * unpacking, rotation, reversal and a final shift of every character.
     */
    private static String decode(String text, int[] config, boolean reverse)
    {
        try
        {
            // When text is null the unpacking step is skipped; otherwise byte i acts as the flag
            // for character i, so it needs at least length bytes.
            byte[] bits = text != null ? text.getBytes("") : null;
            String result;
            // The loops below keep their index in the static FlagState.position, so they hold
            // FlagState.lock to keep other users of that field from moving it mid-loop.
            synchronized (FlagState.lock)
            {
                // Config layout: start offset, slice length, amount subtracted from each
                // character, left-rotation count; fewer than four entries throws.
                int start = config[0];
                int length = config[1];
                int delta = config[2];
                int rotation = config[3];

                char[] chars = new char[length];
                System.arraycopy(table, start, chars, 0, length);

                if (bits != null)
                {
                    char[] unpacked = new char[length];
                    FlagState.position = 0;
                    char previous = '\0';
                    while (true)
                    {
                        int index = FlagState.position;
                        if (index >= length)
                        {
                            break;
                        }
                        if (bits[index] == 1)
                        {
                            // Each output is twice the table character plus its flag minus the
                            // previous output: chars {3,5} with flags {1,0} give 6+1-0=7, then
                            // 10-0-7=3.
                            unpacked[index] = (char) ((chars[index] << 1) + 1 - previous);
                        }
                        else
                        {
                            unpacked[index] = (char) ((chars[index] << 1) - previous);
                        }
                        previous = unpacked[index];
                        index++;
                        FlagState.position = index;
                    }
                    chars = unpacked;
                }

                // Rotates left: length 5, rotation 2 turns "abcde" into "cdeab", since copy[0..2)
                // lands at positions 3 and 4 and copy[2..5) at 0 to 2.
                if (rotation > 0)
                {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int tail = length - rotation;
                    System.arraycopy(copy, 0, chars, tail, rotation);
                    System.arraycopy(copy, rotation, chars, 0, tail);
                }

                if (reverse)
                {
                    char[] reversed = new char[length];
                    FlagState.position = 0;
                    while (true)
                    {
                        int index = FlagState.position;
                        if (index >= length)
                        {
                            break;
                        }
                        reversed[index] = chars[length - index - 1];
                        index++;
                        FlagState.position = index;
                    }
                    chars = reversed;
                }

                if (delta > 0)
                {
                    FlagState.position = 0;
                    while (true)
                    {
                        int index = FlagState.position;
                        if (index >= length)
                        {
                            break;
                        }
                        // Char arithmetic wraps modulo 65536, so subtracting below zero gives a
                        // high code point rather than an error.
                        chars[index] -= config[2];
                        index++;
                        FlagState.position = index;
                    }
                }

                result = new String(chars);
            }
            return result;
        }
        catch (Throwable thrown)
        {
            // Any failure, checked ones included, leaves unchanged, so decode declares no
            // exceptions.
            throw sneakyThrow(thrown);
        }
    }

    public static Event toKey(
            AuthenticationCredential credential) throws ValidationException
    {
        // Counter step only; the branch taken depends solely on the credential.
        int newSeed = seed + 3;
        lastCode = newSeed % 128;
        if (credential == null)
        {
            throw new ValidationException(
                    ErrorCode.Mandatory,
                    decode("", new int[]{}, false
                    ).intern());
        }

        // Order matters: an object matching several instanceof checks takes the first matching
        // branch, and WrappedKey is tested last.
        if (credential instanceof SignedCredential)
        {
            SignedCredential scc = (SignedCredential) credential;
            Envelope payload = scc.getEnvelope();
            Envelope signature = scc.getSignedEnvelope();
            // Rejected before any token is built, so an invalid signed credential never yields a
            // WrappedToken.
            if (scc.isValid() == false) {
                throw new ValidationException(
                        ErrorCode.InvalidFormat,
                        decode("", new int[]{}, false
                        ).intern());

            }
            return new WrappedToken(
                    Event.Kind.CREDENTIAL,
                    new Date(),
                    payload,
                    signature,
                    scc.getNonce());
        }
        else if (credential instanceof PinCredential)
        {
            PinCredential pcc = (PinCredential) credential;
            pcc.getPinBlock();

            // The length check happens before the token is built; a failing PIN raises
            // InvalidFormat instead.
            if (pcc.isPinLengthValid() == false) {
                throw new ValidationException(
                        ErrorCode.InvalidFormat,
                        decode("", new int[]{}, false
                        ).intern());
            }

            return new NullToken(
                    Event.Kind.CREDENTIAL,
                    new Date(),
                    pcc.getPinBlock());
        }
        else if (credential instanceof ConsentCredential)
        {
            // Consent carries no data, so the token wraps a zero-length envelope.
            Envelope emptyRequest = new Envelope(new byte[0]);
            Event key = new PlainToken(Event.Kind.CREDENTIAL, new Date(), emptyRequest);
            int newSeed1 = seed + 49;
            lastCode = newSeed1 % 128;
            return key;
        }
        else if (credential instanceof CipherCredential)
        {
            CipherCredential ccc = (CipherCredential) credential;
            Cipher cipher = ccc.getCipher();
            // Only the cipher is passed; the data slot is left null.
            Event key = new EncryptedToken(Event.Kind.CREDENTIAL, new Date(), null, cipher);
            return key;
        }
        else if ((credential instanceof WrappedKey) == false)
        {
            throw new ValidationException(
                    ErrorCode.InvalidFormat,
                    decode("", new int[]{}, false
                    ).intern());
        }
        else
        {
            // Returns the stored event as is, without a fresh date; only this branch writes seed.
            Event key = ((WrappedKey) credential).getKey();
            int newSeed2 = lastCode + 107;
            seed = newSeed2 % 128;

            return key;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Under erasure the cast to T is unchecked, so the original throwable propagates; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
