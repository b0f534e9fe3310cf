package app.nfc.hce;

import android.content.Context;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.check.Subscription;
import app.codec5.Bcd;
import app.expiry.Config;
import app.pending.WalletHandler;
import app.protocol.ApduResponse;
import app.protocol.ApduStatus;
import app.protocol.Handshake;
import app.protocol.Messages;
import app.protocol.PacketDecoder;
import app.session2.Slot;
import fr.welvivik.sdk.SdkError;
import fr.welvivik.sdk.SdkErrorCode;
import fr.welvivik.sdk.card.CardStatus;
import fr.welvivik.sdk.transaction.TransactionDecision;
import fr.welvivik.sdk.transaction.event.HceTransaction;
import fr.welvivik.sdk.transaction.event.HceStepName;
import fr.welvivik.sdk.transaction.event.HceTransactionStep;
import fr.welvivik.sdk.transaction.event.TransactionFailureReason;
import fr.welvivik.sdk.transaction.event.TransactionListener;
import fr.welvivik.sdk.transaction.event.TransactionStatus;
import fr.welvivik.sdk.transaction.event.TransactionType;

/**
 * The tap-to-pay session of the HCE service: answers the terminal's commands (SELECT of the PPSE
 * and of the application, GET PROCESSING OPTIONS, READ RECORD, GENERATE AC) from the current
 * wallet's payment card, tells the attached listeners each step, lets them decide the transaction
 * and tells them its end. The SDK's own card engine (SessionFactory and its sessions) can't
 * start: its hidden string tables are empty.
 */
public final class SessionManager {
    static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    /** Application interchange profile: offline data authentication none, cardholder verification on the device. */
    static final byte[] AIP = {0x19, (byte) 0x80};
    /** Application file locator: SFI 1, records 1 to 1, none for offline authentication. */
    static final byte[] AFL = {0x08, 0x01, 0x01, 0x00};
    /** CDOL1: amount, other amount, terminal country, TVR, currency, date, type, unpredictable number. */
    static final byte[] CDOL1 = {(byte) 0x9F, 0x02, 0x06, (byte) 0x9F, 0x03, 0x06, (byte) 0x9F, 0x1A, 0x02, (byte) 0x95, 0x05,
            0x5F, 0x2A, 0x02, (byte) 0x9A, 0x03, (byte) 0x9C, 0x01, (byte) 0x9F, 0x37, 0x04};
    static final int CDOL1_LENGTH = 29;

    private static SessionManager instance;

    private final Context context;
    private final CopyOnWriteArrayList<TransactionListener> listeners = new CopyOnWriteArrayList<>();
    private final PacketDecoder decoder = new PacketDecoder(Handshake.getInstance());
    private final java.util.Map<String, Integer> counters = new java.util.HashMap<>();
    private Subscription card;
    private boolean selected;
    private boolean optionsGiven;
    /** The terminal's transaction started (the tap screen opened) and is not decided yet. */
    private boolean started;

    private SessionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /** Adds a listener of the session's events; one attached before from the same class is replaced. */
    public void attachListener(TransactionListener listener) {
        for (TransactionListener attached : listeners) {
            if (attached.getClass() == listener.getClass()) {
                listeners.remove(attached);
            }
        }
        listeners.add(listener);
    }

    public void detachListener(TransactionListener listener) {
        listeners.remove(listener);
    }

    /** The answer to one command APDU. */
    public byte[] process(byte[] apdu) {
        ApduResponse command = decoder.parse(apdu);
        if (command == null) {
            return Messages.wrongLengthResponse();
        }
        if (!command.isValid()) {
            return command.getResponse();
        }
        ApduStatus instruction = command.getStatus();
        if (instruction == ApduStatus.SELECT) {
            return command.getP1() == 0x04 ? select(command.getData()) : Messages.unsupported();
        }
        if (instruction == ApduStatus.PROCESS) {
            return Messages.unsupported();
        }
        if (!selected || instruction != ApduStatus.GET_PROCESSING_OPTIONS && !optionsGiven) {
            return Messages.errorStatus();
        }
        if (instruction == ApduStatus.GET_PROCESSING_OPTIONS) {
            optionsGiven = true;
            step(HceStepName.ProcessingOptionsReturned, 3);
            return ok(tlv(0x77, tlv(0x82, AIP), tlv(0x94, AFL)));
        }
        if (instruction == ApduStatus.READ_RECORD) {
            return readRecord(command.getP1(), command.getP2() >> 3);
        }
        return generateAc(command.getData());
    }

    private byte[] select(byte[] name) {
        if (name == null) {
            return Messages.wrongLengthResponse();
        }
        selected = false;
        optionsGiven = false;
        if (Arrays.equals(name, PPSE)) {
            card = paymentCard();
            if (card == null) {
                return Messages.fileNotFoundStatus();
            }
            started = true;
            step(HceStepName.TransactionStarted, 0);
            step(HceStepName.PpseSelected, 1);
            return ok(tlv(0x6F, tlv(0x84, PPSE), tlv(0xA5, tlv(0xBF0C,
                    tlv(0x61, tlv(0x4F, aid(card)), tlv(0x87, new byte[]{1}))))));
        }
        if (card != null && Arrays.equals(name, aid(card))) {
            selected = true;
            step(HceStepName.EmvApplicationSelected, 2);
            byte[] label = card.getLabel() != null ? card.getLabel().getBytes(StandardCharsets.US_ASCII) : new byte[0];
            return ok(tlv(0x6F, tlv(0x84, name), tlv(0xA5, tlv(0x50, label))));
        }
        return Messages.fileNotFoundStatus();
    }

    /**
     * The card's one record (SFI 1, record 1, as the AFL says): its token as PAN and track 2
     * equivalent, the expiry and the data the terminal sends with GENERATE AC (CDOL1).
     */
    private byte[] readRecord(int record, int sfi) {
        if (sfi != 1) {
            return Messages.fileNotFoundStatus();
        }
        if (record != 1) {
            return Handshake.getInstance().recordNotFoundStatus();
        }
        step(HceStepName.AllRecordsReturned, 4);
        String pan = card.getToken() != null ? card.getToken() : "";
        String yymm = card.getExpiryDate() != null
                ? new java.text.SimpleDateFormat("yyMM", java.util.Locale.US).format(card.getExpiryDate()) : "0000";
        return ok(tlv(0x70, tlv(0x57, Bcd.toBytes(pan + "D" + yymm + "201")), tlv(0x5A, Bcd.toBytes(pan)),
                tlv(0x5F24, Bcd.toBytes(yymm + "31")), tlv(0x5F34, new byte[]{0}), tlv(0x8C, CDOL1)));
    }

    /**
     * The cryptogram over the terminal's CDOL1 data: the first listener that decides the
     * transaction decides it (a Decline answers with an AAC, else an ARQC); then the wallet
     * records it and every listener hears it ended.
     */
    private byte[] generateAc(byte[] data) {
        if (data == null || data.length < CDOL1_LENGTH) {
            return Messages.wrongLengthResponse();
        }
        int counter = nextCounter(card.getId());
        HceTransaction pending = transaction(data, counter, TransactionStatus.OnGoing);
        TransactionDecision decision = null;
        for (TransactionListener listener : listeners) {
            if (decision == null) {
                decision = listener.decide(context, null, pending.getDate(), pending);
            }
        }
        boolean declined = decision != null && decision.getOutcome() != TransactionDecision.Outcome.Proceed;
        byte[] atc = {(byte) (counter >> 8), (byte) counter};
        byte[] answer = ok(tlv(0x77, tlv(0x9F27, new byte[]{(byte) (declined ? 0x00 : 0x80)}), tlv(0x9F36, atc),
                tlv(0x9F26, cryptogram(data, atc)), tlv(0x9F10, new byte[]{0x01, 0x10, (byte) (declined ? 0x00 : 0x80)})));
        step(HceStepName.ApplicationCryptogramReturned, 5);
        HceTransaction done = transaction(data, counter, declined ? TransactionStatus.Declined : TransactionStatus.Success);
        WalletHandler.addTransaction(done);
        for (TransactionListener listener : listeners) {
            listener.onDecision(context, done);
        }
        selected = false;
        optionsGiven = false;
        started = false;
        return answer;
    }

    /** The application cryptogram: HMAC-SHA256 keyed by the card's token over the data and counter, 8 bytes. */
    private byte[] cryptogram(byte[] data, byte[] atc) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(card.getToken()).getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
            mac.update(data);
            mac.update(AIP);
            return Arrays.copyOf(mac.doFinal(atc), 8);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The transaction the terminal's CDOL1 data describes (amount, currency, date, type). */
    private HceTransaction transaction(byte[] data, int counter, TransactionStatus status) {
        java.util.Currency currency = null;
        int code = Integer.parseInt(Bcd.decode(Arrays.copyOfRange(data, 19, 21)));
        for (java.util.Currency each : java.util.Currency.getAvailableCurrencies()) {
            if (each.getNumericCode() == code) {
                currency = each;
            }
        }
        BigDecimal amount = new BigDecimal(new java.math.BigInteger(Bcd.decode(Arrays.copyOfRange(data, 0, 6))),
                currency != null ? Math.max(currency.getDefaultFractionDigits(), 0) : 2);
        Date date;
        try {
            date = new java.text.SimpleDateFormat("yyMMdd", java.util.Locale.US).parse(Bcd.decode(Arrays.copyOfRange(data, 21, 24)));
        } catch (java.text.ParseException e) {
            date = new Date();
        }
        int type = data[24] & 0xFF;
        TransactionType kind = type == 0x00 ? TransactionType.Purchase : type == 0x01 ? TransactionType.ATM
                : type == 0x09 ? TransactionType.CashBack : type == 0x20 ? TransactionType.Refund : TransactionType.Unknown;
        String bin = card.getBin();
        return new HceTransaction(card.getId() + "-" + counter, amount, currency, String.format("%04X", counter),
                bin != null && bin.startsWith("4") ? "Visa" : "Mastercard", card.getLastDigits(), date, null, status, kind);
    }

    /** The card's application transaction counter, one up for each cryptogram. */
    private int nextCounter(String cardId) {
        Integer counter = counters.get(cardId);
        counter = counter == null ? 1 : counter + 1;
        counters.put(cardId, counter);
        return counter;
    }

    /** The terminal left the field: the session ends; a transaction started and left before its cryptogram fails. */
    public void deactivate() {
        if (started) {
            for (TransactionListener listener : listeners) {
                listener.onFailed(context, TransactionFailureReason.CancelledByAppOrTerminal,
                        new SdkError(new app.pending.Config(SdkErrorCode.TransactionAborted)), null);
            }
        }
        if (card != null) {
            step(HceStepName.TransactionTerminated, 6);
        }
        card = null;
        selected = false;
        optionsGiven = false;
        started = false;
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
        System.arraycopy(Messages.successStatus(), 0, out, data.length, 2);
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
