/*
 * Holds the state of one card transaction: collaborators fixed at construction, plus account,
 * amounts, flags and event data that callers fill in through setters as the flow goes on.
 * createRecord then copies these fields into a new Transaction, reading them directly rather than
 * through the accessors. Nearly every accessor first advances the two static counters, which all
 * instances share, and many then throw NullPointerException or ArithmeticException. Whether a call
 * returns therefore depends on the order of earlier calls on any instance, and a setter that
 * throws has already stored its value.
 */
package app.transaction;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Date;

import app.account.Account;
import app.callback.ResultHandler;
import app.card.SecureRecord;
import app.check.ItemGroup;
import app.check.Subscription;
import app.event.Event;
import app.expiry.Config;
import app.expiry.ValueDecodeException;
import app.nfc.hce.SecureChannel;
import app.policy.AbstractSession;
import app.protocol.Handshake;
import app.provider3.AppConfig;
import app.session2.UpdateListener;

public abstract class TransactionContext<EmvApp extends SecureRecord> {

    /**
     * Account chosen for this transaction, which createRecord copies into the record;
     * defaultAccount is kept separately and never changes.
     */
    private Account account;

    /**
     * Copied into the record through setCallback by createRecord.
     */
    private Owner type;

    /**
     * Written only by markPending, from counter parity rather than from a caller's value.
     */
    private boolean pending;

    private AbstractSession terminalParams;

    private byte[] payload;

    /**
     * Written only by updateRetry from counter parity; createRecord stores it as the record's
     * refunded flag.
     */
    private boolean retry;

    private boolean online;

    private boolean approved;

    private Event localeInfo;

    private boolean voided;

    private String description;

    private BigDecimal amount;

    private BigDecimal surcharge;

    private String reference;

    private boolean finished;

    private boolean initialized;

    /**
     * Resolved once in the constructor and null when the configuration lookup fails.
     */
    private final Account defaultAccount;

    private final SecureChannel reader;

    private final ResultHandler dataStore;

    private final UpdateListener keyManager;

    private final AppConfig reporter;

    private final Config terminal;

    private final Handshake callback;

    private final Subscription channel;

    private final ItemGroup session;

    private final EmvApp application;

    /**
     * Only setRecord writes this; createRecord builds a fresh Transaction and does not store it
     * here.
     */
    private Transaction record;

    private final Context context;

    // Shared counters advanced by every accessor; their parity decides whether a call throws.
    private static int counterB = 1;

    /**
     * Every write to either counter is taken modulo 128, so both stay in 0..127, and reducing
     * modulo 128 keeps a value's parity.
     */
    private static int counterA = 0;

    public TransactionContext(final Context context, final SecureChannel reader, final ResultHandler dataStore,
                              final AppConfig reporter, final Config terminal, final Handshake callback,
                              final UpdateListener keyManager, final Subscription channel, final ItemGroup session,
                              final EmvApp application) {
        this.context = context;
        this.reader = reader;
        this.dataStore = dataStore;
        this.keyManager = keyManager;
        this.reporter = reporter;
        this.terminal = terminal;
        this.callback = callback;
        this.channel = channel;
        this.session = session;
        this.application = application;
        Account configured = null;
        // ValueDecodeException from the lookup chain is swallowed, so construction still succeeds
        // and defaultAccount is left null.
        try {
            configured = terminal.getStore().getAccountSection().getDefaultAccount();
        } catch (ValueDecodeException e) {
            // no default account available
        }
        this.defaultAccount = configured;
    }

    public final Account getAccount() {
        // Never throws; it only advances the counters. With the initial counterB of 1, counterA
        // becomes 50 and counterB becomes 69.
        final int next = counterB + 49;
        counterA = next % 128;
        final Account result = this.account;
        counterB = (counterA + 19) % 128;
        return result;
    }

    public final Account getDefaultAccount() {
        // counterB is written twice from the same starting counterA, and only the second value,
        // current + 79, survives. This getter never throws.
        final int current = counterA;
        counterB = (current + 23) % 128;
        final Account result = this.defaultAccount;
        counterB = (current + 79) % 128;
        return result;
    }

    public final void setAccount(final Account account) {
        final int next = counterA + 25;
        counterB = next % 128;
        this.account = account;
        // The field is assigned before the check, so a throw still leaves the new account stored.
        // With counterA 0 the sum is 25, which is odd, and the call returns; with counterA 1 it is
        // 26 and the call throws NullPointerException.
        if (next % 2 == 0) {
            throw null;
        }
    }

    public final Owner getType() {
        final int current = counterA;
        counterB = (current + 35) % 128;
        final Owner result = this.type;
        final int check = current + 105;
        counterB = check % 128;
        // The check uses the starting counterA, so the call throws exactly when counterA is odd: 0
        // gives 105 and returns, while 1 gives 106 and throws.
        if (check % 2 == 0) {
            throw null;
        }
        return result;
    }

    public final void setType(final Owner type) {
        final int next = counterB + 35;
        counterA = next % 128;
        this.type = type;
        final int check = counterA + 59;
        counterB = check % 128;
        // counterA is counterB + 35, so this sum is even, and the division throws
        // ArithmeticException, exactly when counterB is even; type is already set by then.
        if (check % 2 == 0) {
            final int fault = 70 / 0;
        }
    }

    public final AbstractSession getTerminalParams() {
        final int next = counterB + 67;
        counterA = next % 128;
        final AbstractSession result = this.terminalParams;
        final int check = counterA + 73;
        counterB = check % 128;
        // Throws when counterB is even: counterB 0 gives counterA 67, and 67 + 73 = 140.
        if (check % 2 == 0) {
            throw null;
        }
        return result;
    }

    public final void setTerminalParams(final AbstractSession terminalParams) {
        final int current = counterB;
        counterA = (current + 25) % 128;
        this.terminalParams = terminalParams;
        final int check = current + 71;
        counterA = check % 128;
        // Here an odd sum throws, which happens when counterB is even; counterA ends as (counterB
        // + 71) % 128.
        if (check % 2 != 0) {
            final int fault = 76 / 0;
        }
    }

    public final byte[] getPayload() {
        final int current = counterA;
        counterB = (current + 63) % 128;
        final byte[] result = this.payload;
        final int check = current + 35;
        counterB = check % 128;
        // Throws NullPointerException when counterA is odd.
        if (check % 2 == 0) {
            throw null;
        }
        return result;
    }

    public final void setPayload(final byte[] payload) {
        final int next = counterA + 11;
        counterB = next % 128;
        this.payload = payload;
        // Throws ArithmeticException after storing the payload when counterA is odd.
        if (next % 2 == 0) {
            final int fault = 40 / 0;
        }
    }

    public final void updateRetry() {
        final int next = counterA + 95;
        counterB = next % 128;
        // Takes no argument: retry becomes true exactly when counterA is even, for example 0 + 95
        // = 95, which is odd.
        retry = next % 2 != 0;
    }

    public final void setOnline(final boolean online) {
        final int next = counterA + 99;
        counterB = next % 128;
        this.online = online;
        // The flag is stored, then the call throws when counterA is odd.
        if (next % 2 == 0) {
            throw null;
        }
    }

    public final boolean isVoided() {
        final int next = counterA + 3;
        counterB = next % 128;
        // The check runs before the flag is read and fails when counterA is odd.
        if (next % 2 == 0) {
            throw null;
        }
        return voided;
    }

    public final void setVoided(final boolean voided) {
        // Never throws; it updates counterA and then counterB from the new counterA.
        final int next = counterB + 115;
        counterA = next % 128;
        this.voided = voided;
        counterB = (counterA + 63) % 128;
    }

    public final boolean isApproved() {
        final int next = counterB + 35;
        counterA = next % 128;
        final boolean result = approved;
        // Returns only when counterB is odd. Then next is even, so counterA is even and counterA +
        // 109 is odd, which means the second check below never fires once this one passes.
        if (next % 2 != 0) {
            final int fault = 73 / 0;
        }
        final int check = counterA + 109;
        counterB = check % 128;
        if (check % 2 == 0) {
            final int fault = 99 / 0;
        }
        return result;
    }

    public final void setApproved(final boolean approved) {
        final int next = counterA + 121;
        counterB = next % 128;
        this.approved = approved;
        final int check = counterB + 117;
        counterA = check % 128;
        // counterB takes the opposite parity of counterA and check the opposite of counterB, so
        // the call throws when counterA is odd. counterA 0 gives 121 and then 238, and the call
        // returns.
        if (check % 2 != 0) {
            throw null;
        }
    }

    public final Event getLocaleInfo() {
        final int current = counterB;
        final int next = current + 79;
        counterA = next % 128;
        final Event result = this.localeInfo;
        // Passes only when counterB is odd, and then current + 21 is even, so the second check
        // cannot throw.
        if (next % 2 != 0) {
            final int fault = 12 / 0;
        }
        final int check = current + 21;
        counterA = check % 128;
        if (check % 2 != 0) {
            throw null;
        }
        return result;
    }

    public final void setLocaleInfo(final Event localeInfo) {
        final int next = counterA + 1;
        counterB = next % 128;
        this.localeInfo = localeInfo;
        final int check = counterB + 15;
        counterA = check % 128;
        // Throws when counterA is odd: counterA 1 gives counterB 2 and then 17.
        if (check % 2 != 0) {
            final int fault = 77 / 0;
        }
    }

    public final void setDescription(final String description) {
        final int next = counterB + 69;
        counterA = next % 128;
        this.description = description;
        final int check = counterA + 33;
        counterB = check % 128;
        // Throws when counterB is even: counterB 0 gives counterA 69 and then 102.
        if (check % 2 == 0) {
            throw null;
        }
    }

    public final BigDecimal getAmount() {
        // Never throws; only the second write to counterB, current + 79, survives.
        final int current = counterA;
        counterB = (current + 71) % 128;
        final BigDecimal result = this.amount;
        counterB = (current + 79) % 128;
        return result;
    }

    public final void setAmount(final BigDecimal amount) {
        final int next = counterA + 103;
        counterB = next % 128;
        this.amount = amount;
        final int check = counterB + 55;
        counterA = check % 128;
        // Throws ArithmeticException when counterA is odd, after storing the amount.
        if (check % 2 != 0) {
            final int fault = 21 / 0;
        }
    }

    public final void setSurcharge(final BigDecimal surcharge) {
        final int next = counterA + 103;
        counterB = next % 128;
        this.surcharge = surcharge;
        // Throws when counterA is odd, after the surcharge is stored.
        if (next % 2 == 0) {
            final int fault = 7 / 0;
        }
    }

    public final void setReference(final String reference) {
        final int current = counterA;
        counterB = (current + 35) % 128;
        this.reference = reference;
        final int check = current + 113;
        counterB = check % 128;
        // Throws when counterA is odd, because the check uses the starting counterA.
        if (check % 2 == 0) {
            throw null;
        }
    }

    public final boolean isFinished() {
        final int current = counterA;
        final int next = current + 83;
        counterB = next % 128;
        // Passes only when counterA is even, and then current + 33 is odd, so the second check
        // cannot throw.
        if (next % 2 == 0) {
            throw null;
        }
        final boolean result = finished;
        final int check = current + 33;
        counterB = check % 128;
        if (check % 2 == 0) {
            final int fault = 14 / 0;
        }
        return result;
    }

    public final void markFinished() {
        final int current = counterA;
        counterB = (current + 121) % 128;
        finished = true;
        final int check = current + 21;
        counterB = check % 128;
        // finished is set to true before the check, which throws when counterA is odd.
        if (check % 2 == 0) {
            throw null;
        }
    }

    public final void markPending() {
        final int next = counterB + 69;
        counterA = next % 128;
        // pending becomes true exactly when counterB is odd.
        pending = next % 2 == 0;
    }

    public final boolean isInitialized() {
        final int next = counterA + 47;
        counterB = next % 128;
        // Throws when counterA is odd, before the flag is read.
        if (next % 2 == 0) {
            throw null;
        }
        return initialized;
    }

    public final void markInitialized() {
        final int current = counterB;
        counterA = (current + 51) % 128;
        initialized = true;
        final int check = current + 119;
        counterA = check % 128;
        // initialized is already true when this throws, which happens when counterB is even.
        if (check % 2 != 0) {
            final int fault = 57 / 0;
        }
    }

    public final Handshake getCallback() {
        final int next = counterA + 53;
        counterB = next % 128;
        // Throws when counterA is odd.
        if (next % 2 == 0) {
            throw null;
        }
        return callback;
    }

    public final EmvApp getApplication() {
        final int next = counterB + 7;
        counterA = next % 128;
        // Unlike the other getters, this one tests counterB and throws when it is even.
        if (next % 2 != 0) {
            throw null;
        }
        return application;
    }

    public final SecureChannel getReader() {
        final int next = counterA + 49;
        counterB = next % 128;
        // Throws when counterA is odd.
        if (next % 2 == 0) {
            throw null;
        }
        return reader;
    }

    public final ResultHandler getDataStore() {
        final int next = counterA + 103;
        counterB = next % 128;
        // Throws when counterA is odd.
        if (next % 2 == 0) {
            throw null;
        }
        return dataStore;
    }

    public final UpdateListener getKeyManager() {
        final int next = counterA + 43;
        counterB = next % 128;
        final UpdateListener result = keyManager;
        // Throws ArithmeticException when counterA is odd.
        if (next % 2 == 0) {
            final int fault = 27 / 0;
        }
        return result;
    }

    public final AppConfig getReporter() {
        // Never throws; it advances both counters.
        final int next = counterB + 121;
        counterA = next % 128;
        final AppConfig result = reporter;
        counterB = (counterA + 53) % 128;
        return result;
    }

    public final Config getTerminal() {
        final int next = counterA + 15;
        counterB = next % 128;
        final Config result = terminal;
        // Throws ArithmeticException when counterA is odd.
        if (next % 2 == 0) {
            final int fault = 18 / 0;
        }
        return result;
    }

    public final Context getContext() {
        final int current = counterA;
        counterB = (current + 121) % 128;
        final Context result = context;
        final int check = current + 121;
        counterB = check % 128;
        // Throws when counterA is odd, because the check uses the starting counterA.
        if (check % 2 == 0) {
            throw null;
        }
        return result;
    }

    public final Transaction getRecord() {
        final int next = counterA + 125;
        counterB = next % 128;
        // Passes only when counterA is even; counterB is then odd, counterB + 87 is even, and the
        // second check cannot throw.
        if (next % 2 == 0) {
            throw null;
        }
        final Transaction result = record;
        final int check = counterB + 87;
        counterA = check % 128;
        if (check % 2 != 0) {
            final int fault = 96 / 0;
        }
        return result;
    }

    public final void setRecord(final Transaction record) {
        final int next = counterB + 31;
        counterA = next % 128;
        this.record = record;
        // Throws when counterB is even, after storing the record and before the final counterB
        // update.
        if (next % 2 != 0) {
            final int fault = 44 / 0;
        }
        counterB = (counterA + 55) % 128;
    }

    public final Transaction createRecord() {
        // Reads the fields directly, so none of the parity checks apply. localeInfo and
        // application must be non-null because their values are read twice, once for attempts and
        // prefix and once for the code.
        final Transaction transaction = new Transaction();
        transaction.setStatus(Attachment.INITIAL);
        transaction.setAmount(amount);
        transaction.setAmount2(surcharge);
        transaction.setAccount(account);
        transaction.setProductId(channel.getProductId());
        transaction.setSubtitle(channel.getSubtitle());
        transaction.setProductDescription(channel.getDescription());
        transaction.setGroup(session.getGroup());
        transaction.setTag(session.getTag());
        transaction.setPrefix(SecureRecord.extractPrefix(application.getIdentifier()));
        transaction.setAttempts(localeInfo.getPosition());
        transaction.setDescription(description);
        transaction.setSku(channel.getSku());
        transaction.setTitle(channel.getTitle());
        // The timestamp is taken when the record is built, not when the transaction started.
        transaction.setDate(new Date());
        final String code = TransactionCodes.create(application.getIdentifier(), localeInfo.getPosition());
        // The same generated code fills both the primary and the secondary code.
        transaction.setCode(code);
        transaction.setSecondaryCode(code);
        transaction.setPayload(payload);
        transaction.setCallback(type);
        transaction.setActive(approved);
        transaction.setOnline(online);
        transaction.setVoided(voided);
        transaction.setRefunded(retry);
        transaction.setPending(pending);
        transaction.setReference2(reference);
        // This is the only counter change here, and it leaves counterB untouched.
        counterA = (counterB + 65) % 128;
        return transaction;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
