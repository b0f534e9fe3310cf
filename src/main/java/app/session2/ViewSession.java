/*
 * Base for sessions that process payloads and transaction events; subclasses implement process,
 * handleEvent, getTerminalParams and isReady. The constructor keeps the channel, config, result
 * handler, listener, handshake, record, controller, decoder, typed transaction context and an int
 * level. The context argument is only checked, never stored. Channel, record and level can be
 * replaced through protected setters, while the handshake and controller are never reassigned
 * after construction. Every accessor also updates the static eventCount and frameCount shared by
 * all sessions.
 */
package app.session2;

import android.content.Context;
import android.graphics.Color;

import app.ads.AdController;
import app.callback.ResultHandler;
import app.card.SecureRecord;
import app.core.ExecutionGuard;
import app.crypto3.ValueState;
import app.expiry.Config;
import app.nfc.hce.SecureChannel;
import app.protocol.ApduResponse;
import app.protocol.Handshake;
import app.protocol.PacketDecoder;
import app.transaction.TransactionContext;

/**
 * Session de base traitant un payload.
 *
 * @param <TContext> Le type de TransactionContext
 */
public abstract class ViewSession<TContext extends TransactionContext> {

    /**
     * Protected, so subclasses can read or assign it directly as well as through setRenderer.
     */
    protected SecureChannel renderer;
    private final UpdateListener listener;
    private final Config settings;
    private final PacketDecoder hook;
    private final TContext transactionContext;
    private final ResultHandler store;
    private Handshake delegate;
    private SecureRecord callback2;
    private AdController options;
    /**
     * Starts as the constructor's requestCode; setLevel replaces it and markFinished reads it.
     */
    private int level;

    /**
     * Mixed into every character by decryptString; static and never reassigned in this class.
     */
    private static long timestamp = -7363430801819852462L;
    private static int eventCount = 1;
    private static int frameCount;

    public ViewSession(Context context, int requestCode, SecureChannel display, Config settings, SecureRecord challenge, ResultHandler keyManager, UpdateListener listener, AdController iframe, Handshake sdkStep, TContext transactionContext, PacketDecoder transactionFlow) throws IllegalArgumentException {
        // Only display, context and settings are checked; every other argument, including the
        // transaction context, may be null.
        if (display == null || context == null || settings == null) {
            ExecutionGuard.isBlocked();
            // The second argument is 62753, because Color.argb(0, 0, 0, 0) is 0.
            throw new IllegalArgumentException(decryptString("", Color.argb(0, 0, 0, 0) + 62753).intern());
        }
        this.level = requestCode;
        this.renderer = display;
        this.settings = settings;
        this.callback2 = challenge;
        this.store = keyManager;
        this.listener = listener;
        this.options = iframe;
        this.delegate = sdkStep;
        this.transactionContext = transactionContext;
        this.hook = transactionFlow;
    }

    /**
     * Each character is XORed with its index times limit and with timestamp, then narrowed to
     * char, so index 0 depends only on the low 16 bits of timestamp.
     */
    private static String decryptString(String sessionKey, int encryptedValue) {
        // A null input gives a null array, and reading its length below throws
        // NullPointerException.
        char[] sessionKey2 = sessionKey != null ? sessionKey.toCharArray() : null;
        // ValueState's static limit and count serve as the loop variables, so the lock keeps
        // concurrent calls from corrupting each other's output.
        synchronized (ValueState.lock) {
            ValueState.limit = encryptedValue;
            char[] cArr = new char[sessionKey2.length];
            ValueState.count = 0;
            while (ValueState.count < sessionKey2.length) {
                cArr[ValueState.count] = (char) (sessionKey2[ValueState.count] ^ (ValueState.count * ValueState.limit) ^ timestamp);
                ValueState.count++;
            }
            return new String(cArr);
        }
    }

    /**
     * Traite un payload recu.
     *
     * @param data le payload recu
     */
    public abstract void process(byte[] data);

    /**
     * Traite un event de transaction.
     *
     * @param event l'event a traiter
     * @return le resultat du traitement
     */
    public abstract boolean handleEvent(ApduResponse event);

    public abstract void getTerminalParams();

    public abstract boolean isReady();

    /**
     * Reads back the Config given at construction; the only state it writes is frameCount. With
     * eventCount at 1, 1 + 117 = 118 is stored.
     */
    protected final Config markPending() {
        int i = eventCount + 117;
        frameCount = i % 128;
        if (i % 2 == 0) {
            return this.settings;
        }
        Config config = this.settings;
        int i2 = 35 / 0;
        return config;
    }

    /**
     * The transaction context is not checked at construction, so this may return null.
     */
    public final TContext getApplication() {
        int i = eventCount + 95;
        int i2 = i % 128;
        frameCount = i2;
        if (i % 2 == 0) {
            TContext tcontext = this.transactionContext;
            int i3 = i2 + 55;
            eventCount = i3 % 128;
            int i4 = i3 % 2;
            return tcontext;
        }
        throw null;
    }

    /**
     * Reflects any later setRenderer call or direct assignment to renderer, not just the
     * constructor's channel.
     */
    public final SecureChannel getDefaultAccount() {
        int i = eventCount + 73;
        int i2 = i % 128;
        frameCount = i2;
        int i3 = i % 2;
        SecureChannel secureChannel = this.renderer;
        int i4 = i2 + 43;
        eventCount = i4 % 128;
        if (i4 % 2 != 0) {
            return secureChannel;
        }
        throw null;
    }

    /**
     * Exposes the PacketDecoder passed as transactionFlow; nothing is checked here.
     */
    protected final PacketDecoder isApproved() {
        int i = frameCount + 115;
        int i2 = i % 128;
        eventCount = i2;
        int i3 = i % 2;
        PacketDecoder packetDecoder = this.hook;
        int i4 = i2 + 95;
        frameCount = i4 % 128;
        if (i4 % 2 == 0) {
            return packetDecoder;
        }
        int i5 = 81 / 0;
        return packetDecoder;
    }

    public final ResultHandler getKeyManager() {
        int i = eventCount + 27;
        frameCount = i % 128;
        if (i % 2 == 0) {
            return this.store;
        }
        throw null;
    }

    /**
     * Cloning is refused unconditionally, and because the method is final, subclasses implementing
     * Cloneable cannot override it.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Being final, this leaves subclasses no way to add their own finalization; it only advances
     * eventCount.
     */
    @Override
    protected final void finalize() throws Throwable {
        int i = frameCount + 73;
        eventCount = i % 128;
        int i2 = i % 2;
    }

    /**
     * Unlike the constructor, this accepts null without a check, so getDefaultAccount can return
     * null afterwards.
     */
    protected final void setRenderer(SecureChannel display) {
        int i = frameCount;
        int i2 = i + 11;
        eventCount = i2 % 128;
        int i3 = i2 % 2;
        this.renderer = display;
        int i4 = i + 37;
        eventCount = i4 % 128;
        if (i4 % 2 == 0) {
            int i5 = 75 / 0;
        }
    }

    /**
     * Stores any int, negatives included, with no range check; markFinished reads it back.
     */
    protected final void setLevel(int i) {
        int i2 = frameCount;
        int i3 = i2 + 33;
        eventCount = i3 % 128;
        int i4 = i3 % 2;
        this.level = i;
        int i5 = i2 + 31;
        eventCount = i5 % 128;
        int i6 = i5 % 2;
    }

    /**
     * Reads level, which holds either the constructor's requestCode or the last value given to
     * setLevel.
     */
    protected final int markFinished() {
        int i = eventCount;
        int i2 = i + 113;
        frameCount = i2 % 128;
        int i3;
        if (i2 % 2 == 0) {
            i3 = this.level;
        } else {
            i3 = this.level;
            int i4 = 40 / 0;
        }
        int i5 = i + 47;
        frameCount = i5 % 128;
        if (i5 % 2 == 0) {
            return i3;
        }
        throw null;
    }

    /**
     * The listener is not checked at construction, so it may be null.
     */
    public final UpdateListener getListener() {
        int i = frameCount + 121;
        eventCount = i % 128;
        if (i % 2 != 0) {
            return this.listener;
        }
        throw null;
    }

    /**
     * Reads the Handshake passed as sdkStep.
     */
    public final Handshake markInitialized() {
        int i = eventCount;
        int i2 = i + 67;
        frameCount = i2 % 128;
        if (i2 % 2 == 0) {
            Handshake handshake = this.delegate;
            int i3 = i + 65;
            frameCount = i3 % 128;
            if (i3 % 2 == 0) {
                return handshake;
            }
            throw null;
        }
        throw null;
    }

    /**
     * Replaces the record returned by getCallback2; null is accepted.
     */
    protected final void setCallback(SecureRecord challenge) {
        int i = eventCount;
        int i2 = i + 11;
        frameCount = i2 % 128;
        int i3 = i2 % 2;
        this.callback2 = challenge;
        int i4 = i + 51;
        frameCount = i4 % 128;
        int i5 = i4 % 2;
    }

    public final SecureRecord getCallback2() {
        int i = frameCount + 5;
        eventCount = i % 128;
        if (i % 2 != 0) {
            return this.callback2;
        }
        throw null;
    }

    /**
     * Returns the AdController passed as iframe.
     */
    public final AdController getPayload() {
        int i = eventCount;
        int i2 = i + 87;
        frameCount = i2 % 128;
        int i3 = i2 % 2;
        AdController adController = this.options;
        int i4 = i + 1;
        frameCount = i4 % 128;
        if (i4 % 2 == 0) {
            return adController;
        }
        int i5 = 47 / 0;
        return adController;
    }
}
