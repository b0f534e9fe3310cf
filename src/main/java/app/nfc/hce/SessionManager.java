package app.nfc.hce;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import app.check.Subscription;
import app.expiry.Config;
import app.session2.Slot;
import fr.welvivik.sdk.card.CardStatus;
import fr.welvivik.sdk.transaction.event.HceStepName;
import fr.welvivik.sdk.transaction.event.HceTransactionStep;
import fr.welvivik.sdk.transaction.event.TransactionListener;

/**
 * Missing from the first commit: written from its callers. The tap-to-pay session of the HCE
 * service: answers the terminal's SELECT commands from the current wallet's payment card and
 * tells the attached listeners each step.
 */
public final class SessionManager {
    static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    static final byte[] SW_OK = {(byte) 0x90, 0x00};
    static final byte[] SW_NOT_FOUND = {0x6A, (byte) 0x82};
    static final byte[] SW_INS_NOT_SUPPORTED = {0x6D, 0x00};
    static final byte[] SW_WRONG_LENGTH = {0x67, 0x00};

    private static SessionManager instance;

    private final Context context;
    private final CopyOnWriteArrayList<TransactionListener> listeners = new CopyOnWriteArrayList<>();
    private Subscription card;

    private SessionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /** Keeps one listener: a new one replaces the one attached before. */
    public void attachListener(TransactionListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /** The answer to one command APDU. */
    public byte[] process(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            return SW_WRONG_LENGTH;
        }
        boolean select = apdu[0] == 0x00 && apdu[1] == (byte) 0xA4 && apdu[2] == 0x04;
        if (!select) {
            return SW_INS_NOT_SUPPORTED;
        }
        if (apdu.length < 5 || apdu.length < 5 + (apdu[4] & 0xFF)) {
            return SW_WRONG_LENGTH;
        }
        byte[] name = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
        if (Arrays.equals(name, PPSE)) {
            card = paymentCard();
            if (card == null) {
                return SW_NOT_FOUND;
            }
            step(HceStepName.TransactionStarted, 0);
            step(HceStepName.PpseSelected, 1);
            return ok(tlv(0x6F, tlv(0x84, PPSE), tlv(0xA5, tlv(0xBF0C,
                    tlv(0x61, tlv(0x4F, aid(card)), tlv(0x87, new byte[]{1}))))));
        }
        if (card != null && Arrays.equals(name, aid(card))) {
            step(HceStepName.EmvApplicationSelected, 2);
            byte[] label = card.getLabel() != null ? card.getLabel().getBytes(StandardCharsets.US_ASCII) : new byte[0];
            return ok(tlv(0x6F, tlv(0x84, name), tlv(0xA5, tlv(0x50, label))));
        }
        return SW_NOT_FOUND;
    }

    /** The terminal left the field: the session ends. */
    public void deactivate() {
        if (card != null) {
            step(HceStepName.TransactionTerminated, 6);
        }
        card = null;
    }

    /** The card chosen for the next payment, when it is active. */
    private static Subscription paymentCard() {
        Config wallet = Config.getInstance();
        if (!wallet.isReady() || wallet.getNextTransactionCardId() == null) {
            return null;
        }
        Subscription card = wallet.getCards().get(wallet.getNextTransactionCardId());
        return card != null && card.getStatus() == CardStatus.Active ? card : null;
    }

    /** The scheme's application id, from the card's BIN: Visa for 4, else Mastercard. */
    static byte[] aid(Subscription card) {
        String bin = card.getBin();
        return bin != null && bin.startsWith("4")
                ? new byte[]{(byte) 0xA0, 0, 0, 0, 0x03, 0x10, 0x10}
                : new byte[]{(byte) 0xA0, 0, 0, 0, 0x04, 0x10, 0x10};
    }

    private void step(HceStepName name, int index) {
        for (TransactionListener listener : listeners) {
            listener.onStepChanged(context, new HceTransactionStep(new Slot(name, index)));
        }
    }

    private static byte[] ok(byte[] data) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = SW_OK[0];
        out[data.length + 1] = SW_OK[1];
        return out;
    }

    static byte[] tlv(int tag, byte[]... values) {
        int length = 0;
        for (byte[] value : values) {
            length += value.length;
        }
        byte[] tagBytes = tag > 0xFF ? new byte[]{(byte) (tag >> 8), (byte) tag} : new byte[]{(byte) tag};
        byte[] lengthBytes = length > 0x7F ? new byte[]{(byte) 0x81, (byte) length} : new byte[]{(byte) length};
        byte[] out = new byte[tagBytes.length + lengthBytes.length + length];
        System.arraycopy(tagBytes, 0, out, 0, tagBytes.length);
        System.arraycopy(lengthBytes, 0, out, tagBytes.length, lengthBytes.length);
        int at = tagBytes.length + lengthBytes.length;
        for (byte[] value : values) {
            System.arraycopy(value, 0, out, at, value.length);
            at += value.length;
        }
        return out;
    }
}
