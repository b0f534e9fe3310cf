/*
 * Chooses and builds a ViewSession implementation from the profile type that a SecureRecord
 * reports. Every handler receives the same context, channel, handlers, configs and listener, plus
 * the record cast to its matching subtype. Profile types not listed yield null. The private string
 * helper runs under the CharPermuter lock because it uses that class's static fields as loop
 * state.
 */
package app.session2;

import android.content.Context;
import android.text.TextUtils;

import app.card.CardChannel;
import app.card.CardChannelBase;
import app.card.CardProfile;
import app.card.EmvCardProfile;
import app.card.HceCardProfile;
import app.card.SecureRecord;
import app.callback.ResultHandler;
import app.check.ItemGroup;
import app.check.Subscription;
import app.codec3.RequestDispatcher;
import app.codec6.EmvSessionHandler;
import app.core.ExecutionGuard;
import app.crypto3.CharPermuter;
import app.crypto4.EmvFlow;
import app.emv.card.CardCommandHandler;
import app.expiry.Config;
import app.frame.EmvTransactionProcessor;
import app.nfc.hce.SecureChannel;
import app.provider3.AppConfig;

/**
 * Class chargee de d'instancier une class heritant de {@link ViewSession} en fonction du type retourne par le record.
 */
public final class SessionFactory {

    /**
     * create reads counter and stores the derived value modulo 128 in index.
     */
    private static int counter = 1;
    /**
     * Shared 64-bit value passed to CharPermuter.permuteChars and mixed into each output character
     * by decryptString.
     */
    private static long key = -4860279743799814488L;
    private static int index;

    public static ViewSession create(SecureRecord record, Context context, SecureChannel display, ResultHandler keyManager, AppConfig app, Config settings, UpdateListener listener, Subscription subscription, ItemGroup table) {
        ApduConstants threeDSVersion;
        int i = counter + 53;
        index = i % 128;
        if (i % 2 == 0) {
            // The branch depends only on whether counter + 53 is even; with counter at 1, 54 is
            // even, and because TextUtils.indexOf finds nothing in an empty string, the argument
            // is -1 - (-1) = 0.
            decryptString("", -1 - TextUtils.indexOf("", '0', 0)).intern();
        } else {
            decryptString("", -1 << TextUtils.indexOf("", 'Y', 1)).intern();
        }
        ExecutionGuard.isBlocked();
        threeDSVersion = record.getProfile();
        // Each case casts record to the subtype its handler expects, so a profile value that
        // disagrees with the record's runtime class throws ClassCastException; a null profile
        // throws NullPointerException at the switch itself.
        switch (threeDSVersion) {
            case CARD_CHANNEL_BASE:
                ExecutionGuard.isBlocked();
                return new RequestDispatcher(context, display, keyManager, app, settings, subscription, table, (CardChannelBase) record, listener);
            case CARD_PROFILE:
            case CARD_PROFILE_SECONDARY:
            case CARD_PROFILE_TERTIARY:
                ExecutionGuard.isBlocked();
                return new CardCommandHandler(context, display, keyManager, app, settings, subscription, table, (CardProfile) record, listener);
            case EMV_CARD_PROFILE:
            case EMV_CARD_PROFILE_SECONDARY:
                ExecutionGuard.isBlocked();
                return new EmvTransactionProcessor(context, display, keyManager, app, settings, subscription, table, (EmvCardProfile) record, listener);
            case HCE_CARD_PROFILE:
                ExecutionGuard.isBlocked();
                return new EmvFlow(context, display, keyManager, app, settings, subscription, table, (HceCardProfile) record, listener);
            case CARD_CHANNEL:
                ExecutionGuard.isBlocked();
                return new EmvSessionHandler(context, display, keyManager, app, settings, subscription, table, (CardChannel) record, listener);
            // Profile types not listed above produce null, so callers must check the result before
            // using it.
            default:
                ExecutionGuard.isBlocked();
                int i2 = counter + 75;
                index = i2 % 128;
                int i3 = i2 % 2;
                return null;
        }
    }

    private static String decryptString(String encrypted, int i) {
        // A null input becomes a null array, which is passed to permuteChars as is.
        char[] encrypted2 = encrypted != null ? encrypted.toCharArray() : null;
        // The lock is needed because permuteChars and this loop share CharPermuter's static index
        // and offset; concurrent calls would overwrite each other's loop position.
        synchronized (CharPermuter.permuteLock) {
            char[] permuteChars = CharPermuter.permuteChars(key, encrypted2, i);
            // Les quatre premiers caracteres servent de cle et ne font pas partie du resultat.
            CharPermuter.index = 4;
            while (CharPermuter.index < permuteChars.length) {
                CharPermuter.offset = CharPermuter.index - 4;
                // Each character from position 4 on is XORed with one of the four leading
                // characters, index % 4 cycling 0..3, and with its output position times key,
                // narrowed to char; position 5, for example, uses character 1 and offset 1.
                permuteChars[CharPermuter.index] = (char) (permuteChars[CharPermuter.index] ^ permuteChars[CharPermuter.index % 4] ^ (CharPermuter.offset * key));
                CharPermuter.index++;
            }
            // permuteChars must return at least four characters; otherwise the negative count
            // makes the String constructor throw.
            return new String(permuteChars, 4, permuteChars.length - 4);
        }
    }
}
