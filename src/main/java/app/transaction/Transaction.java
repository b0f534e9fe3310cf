/*
 * Holds one transaction's state on top of TransactionDetails: its flags, payload, callback,
 * terminal card, second reference and amount, attempt count and Attachment. Nearly every accessor
 * first advances the two static counters flowState and flowCheck, which all instances share. It
 * then tests the parity of a sum and, on some parities, ends in NullPointerException or
 * ArithmeticException instead of returning. Whether a call completes therefore depends on which
 * accessors ran before it, in any instance. copy() and createBuilder() build a new Transaction or
 * an HceTransaction from this state.
 */
package app.transaction;

import fr.welvivik.sdk.transaction.event.TransactionType;

import java.math.BigDecimal;

/**
 * Implements Record so that createBuilder can pass this object to the HceTransaction constructor.
 */
public final class Transaction extends TransactionDetails implements fr.welvivik.sdk.transaction.event.HceTransaction.Record {

    /**
     * Stored and handed out by reference, so getPayload() and copy() share this array rather than
     * duplicating it.
     */
    private byte[] payload;
    private Owner callback;
    private boolean active;
    private boolean confirmed;
    private boolean closed;
    private boolean refunded;
    private boolean voided;
    private fr.welvivik.sdk.card.Card terminal;
    private String reference2;
    private BigDecimal amount2;
    /**
     * Read by getAttempts2() and copied by copy(), unlike getTypeCode(), which takes its count
     * from status2.
     */
    private int attempts;
    private Attachment status2;
    // Counters that drive the opaque parity checks in every accessor
    private static int flowState = 1, flowCheck = 0;

    /**
     * Each mixed bit expression in these accessors is a plain sum: (a^b)+((a&b)<<1), (a&b)+(a|b)
     * and ((a|b)<<1)-(a^b) all equal a+b. The counters are never negative, so % 128 keeps the
     * sum's parity. From the start state flowState=1, sum is 1+103=104, which is even, so the
     * plain branch reads confirmed. next is 104+37=141, flowState becomes 13, which is odd, and
     * the value is returned.
     */
    @Override
    public final boolean isComplete() {
        int state = flowState;
        int sum = (state & 0x67) + (state | 0x67);
        int check = sum % 128;
        flowCheck = check;
        boolean result;
        if ((sum % 2 != 0 ? 72 : 14) != 14) {
            result = this.confirmed;
            try {
                int unused = 66 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            result = this.confirmed;
        }
        int next = ((check | 0x25) << 1) - (check ^ 0x25);
        flowState = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return result;
        }
        try {
            int unused = 51 / 0;
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Only proceeds when flowState is odd, which makes state+17 even. Then a present status2
     * yields its attempt count and a null one yields -1. An even flowState ends in
     * NullPointerException.
     */
    @Override
    public final int getTypeCode() {
        int state = flowState;
        int sum = state + 17;
        flowCheck = sum % 128;
        if ((sum % 2 != 0 ? 44 : 58) == 58) {
            Attachment status = this.status2;
            if ((status == null ? 95 : 38) != 95) {
                int count = status.getAttempts();
                int check = flowCheck;
                int next = (check ^ 0x49) + ((check & 0x49) << 1);
                flowState = next % 128;
                int parity = next % 2;
                return count;
            }
            // state is odd here, so state+46-1 is even and the test picks the -1 return. For
            // example, state 1 gives next 46.
            state += 46;
            int next = state - 1;
            flowCheck = next % 128;
            if ((next % 2 != 0 ? 0 : 1) == 1) {
                return -1;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the terminal when flowState is odd. From 1, sum and flowCheck are 110, and flowState
     * becomes 110+83=193, stored as 65.
     */
    public final fr.welvivik.sdk.card.Card getTerminal() {
        int sum = flowState + 109;
        int check = sum % 128;
        flowCheck = check;
        if ((sum % 2 != 0 ? 0 : 1) == 1) {
            fr.welvivik.sdk.card.Card result = this.terminal;
            check += 84;
            int next = check - 1;
            flowState = next % 128;
            int parity = next % 2;
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Adds 51, so the flag is returned only when flowCheck is even. An odd flowCheck leads to
     * NullPointerException.
     */
    public final boolean isRefunded() {
        int sum = flowCheck + 52 - 1;
        flowState = sum % 128;
        if ((sum % 2 == 0 ? 0 : 1) == 1) {
            return this.refunded;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns voided when flowState is odd: check is then even and check+37 is odd.
     */
    public final boolean isVoided() {
        int sum = flowState + 89;
        int check = flowCheck = sum % 128;
        int parity = sum % 2;
        boolean result = this.voided;
        int next = check + 38 - 1;
        flowState = next % 128;
        if ((next % 2 != 0 ? 0 : 1) == 0) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Delegates to the callback set by setCallback, so a null callback makes this call throw
     * NullPointerException. When flowCheck is odd, the extra branch divides by zero after the
     * call.
     */
    public final TransactionType getResponse() {
        int sum = flowCheck + 2 - 1;
        flowState = sum % 128;
        TransactionType response;
        if ((sum % 2 == 0 ? 85 : 72) != 72) {
            response = this.callback.getResponse();
            try {
                int unused = 19 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            response = this.callback.getResponse();
        }
        return response;
    }

    /**
     * Always returns the stored array. The second write to flowCheck, flowState+13, replaces the
     * first.
     */
    public final byte[] getPayload() {
        int state = flowState;
        int sum = (state ^ 0xb) + ((state & 0xb) << 1);
        flowCheck = sum % 128;
        int parity = sum % 2;
        byte[] result = this.payload;
        int next = ((state | 0xd) << 1) - (state ^ 0xd);
        flowCheck = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * Reads the request from status2. When flowState is odd the result is returned; when it is
     * even the call is still made and NullPointerException follows.
     */
    public final fr.welvivik.sdk.transaction.event.TransactionStatus getRequest() {
        int state = flowState;
        int sum = (state ^ 0x11) + ((state & 0x11) << 1);
        flowCheck = sum % 128;
        if ((sum % 2 != 0 ? 77 : 38) != 77) {
            return this.status2.getRequest();
        }
        this.status2.getRequest();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The field is assigned before the parity test, so it keeps the new callback even when the
     * call throws. From flowState 1, check is 110 and next is 181, which is odd, so the call
     * returns.
     */
    public final void setCallback(Owner callback) {
        int sum = flowState + 109;
        int check = sum % 128;
        flowCheck = check;
        int parity = sum % 2;
        this.callback = callback;
        int next = (check & 0x47) + (check | 0x47);
        flowState = next % 128;
        if ((next % 2 == 0 ? 49 : 45) != 49) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Completes only when flowCheck is even: sum and state are then odd, state+81 is even, and the
     * method returns. An even sum goes straight to NullPointerException. The flag is stored in
     * both cases.
     */
    public final void setConfirmed(boolean confirmed) {
        int check = flowCheck;
        int sum = (check & 0x4d) + (check | 0x4d);
        int state = sum % 128;
        flowState = state;
        int branch = sum % 2 == 0 ? 60 : 35;
        this.confirmed = confirmed;
        if (branch == 35) {
            int next = ((state | 0x51) << 1) - (state ^ 0x51);
            flowCheck = next % 128;
            if ((next % 2 != 0 ? 0 : 1) == 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns createBuilder() when flowCheck is even. That path leaves flowState odd, which is the
     * parity createBuilder needs to return instead of throwing.
     */
    @Override
    public final fr.welvivik.sdk.transaction.Transaction toExposedTransaction() {
        int check = flowCheck;
        int sum = ((check | 0x3b) << 1) - (check ^ 0x3b);
        flowState = sum % 128;
        if ((sum % 2 == 0 ? 0 : 1) == 1) {
            return this.createBuilder();
        }
        this.createBuilder();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns closed when flowCheck is even, because the sum is then odd. An odd flowCheck divides
     * by zero.
     */
    public final boolean isClosed() {
        int check = flowCheck;
        int sum = (check ^ 0x3f) + ((check & 0x3f) << 1);
        flowState = sum % 128;
        boolean result;
        if ((sum % 2 == 0 ? 56 : 37) != 56) {
            result = this.closed;
        } else {
            result = this.closed;
            try {
                int unused = 41 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Always returns the flag. flowState ends as flowCheck+85 mod 128, overwriting the first
     * write.
     */
    public final boolean isActive2() {
        int check = flowCheck;
        int sum = check + 31;
        flowState = sum % 128;
        int parity = sum % 2;
        boolean result = this.active;
        int next = (check & 0x55) + (check | 0x55);
        flowState = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * Builds a shallow copy. Detail fields pass through inherited getters and setters, while
     * payload, status2, callback and terminal are shared references. Every setter moves the shared
     * counters, so any of them may end the copy with an exception. active is assigned directly,
     * skipping setActive's parity test. The final test returns the copy when flowCheck is even.
     */
    public final Transaction copy() {
        Transaction result = new Transaction();
        result.setLabel(this.getLabel());
        result.setReference(this.getReference());
        result.setAmount(this.getAmount());
        result.setAmount2(this.amount2);
        result.setAccount(this.getAccount());
        result.setMerchantName(this.getMerchantName());
        result.setWalletId(this.getWalletId());
        result.setCardId(this.getCardId());
        result.setTokenId(this.getTokenId());
        result.setDisplayName(this.getDisplayName());
        result.setMerchantCategoryCode(this.getMerchantCategoryCode());
        result.setAttempts(this.attempts);
        result.setMerchantCity(this.getMerchantCity());
        result.setDescription(this.getDescription());
        result.setId(this.getId());
        result.setLatitude(this.getLatitude());
        result.setLongitude(this.getLongitude());
        result.setDate(this.getDate());
        result.setStatus(this.status2);
        result.setPayload(this.payload);
        result.setCallback(this.getCallback());
        result.setConfirmed(this.confirmed);
        result.setClosed(this.closed);
        result.setRefunded(this.refunded);
        result.setVoided(this.voided);
        result.setReference2(this.reference2);
        result.setTerminal(this.terminal);
        result.active = this.active;
        int sum = flowCheck + 115;
        flowState = sum % 128;
        if ((sum % 2 == 0 ? 19 : 11) != 19) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Always completes. flowState ends as flowCheck+105 mod 128.
     */
    public final void setVoided(boolean voided) {
        int check = flowCheck;
        int sum = (check & 0x5f) + (check | 0x5f);
        flowState = sum % 128;
        int parity = sum % 2;
        this.voided = voided;
        int next = check + 106 - 1;
        flowState = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Stores the reference as given. Returns when flowState is odd; otherwise it ends in
     * NullPointerException after storing.
     */
    final void setPayload(byte[] payload) {
        int sum = flowState + 89;
        flowCheck = sum % 128;
        int branch = sum % 2 != 0 ? 82 : 94;
        this.payload = payload;
        if (branch == 94) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Always returns status2. flowState becomes flowCheck+23, and flowCheck becomes that value
     * plus 23, each mod 128.
     */
    public final Attachment getStatus2() {
        int check = flowCheck;
        int sum = ((check | 0x17) << 1) - (check ^ 0x17);
        int state = sum % 128;
        flowState = state;
        int parity = sum % 2;
        Attachment result = this.status2;
        int next = (state & 0x17) + (state | 0x17);
        flowCheck = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * Returns normally when flowCheck is even. Otherwise it raises ArithmeticException after the
     * field is stored.
     */
    public final void setReference2(String reference2) {
        int check = flowCheck;
        int sum = ((check | 0x7b) << 1) - (check ^ 0x7b);
        flowState = sum % 128;
        int branch = sum % 2 == 0 ? 0 : 1;
        this.reference2 = reference2;
        if (branch != 1) {
            try {
                int unused = 62 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * With flowState odd, both state+87 and state+121 are even, so the method returns. An even
     * flowState divides by zero after storing. From 1, flowCheck ends at 122.
     */
    final void setAmount2(BigDecimal amount2) {
        int state = flowState;
        int sum = state + 87;
        flowCheck = sum % 128;
        int branch = sum % 2 != 0 ? 60 : 14;
        this.amount2 = amount2;
        if (branch != 14) {
            try {
                int unused = 97 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int next = ((state | 0x79) << 1) - (state ^ 0x79);
        flowCheck = next % 128;
        if ((next % 2 != 0 ? 53 : 4) == 4) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Always completes. flowState ends as flowCheck+81 mod 128.
     */
    public final void setClosed(boolean closed) {
        int check = flowCheck;
        int sum = (check & 0x51) + (check | 0x51);
        flowState = sum % 128;
        int parity = sum % 2;
        this.closed = closed;
        int next = check + 81;
        flowState = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Returns the callback when flowCheck is even. flowState becomes flowCheck+15, and flowCheck
     * becomes that value plus 113.
     */
    public final Owner getCallback() {
        int sum = flowCheck + 16 - 1;
        int state = sum % 128;
        flowState = state;
        if ((sum % 2 == 0 ? 0 : 1) != 0) {
            Owner result = this.callback;
            state += 113;
            flowCheck = state % 128;
            int parity = state % 2;
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns reference2 when flowState is odd; otherwise it ends in NullPointerException.
     */
    public final String getReference2() {
        int state = flowState;
        int sum = state + 92 - 1;
        flowCheck = sum % 128;
        if ((sum % 2 != 0 ? 79 : 97) == 97) {
            String result = this.reference2;
            int next = (state ^ 0x6b) + ((state & 0x6b) << 1);
            flowCheck = next % 128;
            int parity = next % 2;
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The HceTransaction is built before the parity test, so construction also happens on the
     * throwing path. It is returned only when flowState is odd.
     */
    public final fr.welvivik.sdk.transaction.event.HceTransaction createBuilder() {
        fr.welvivik.sdk.transaction.event.HceTransaction builder = new fr.welvivik.sdk.transaction.event.HceTransaction(this);
        int state = flowState;
        int sum = (state & 0x49) + (state | 0x49);
        flowCheck = sum % 128;
        if ((sum % 2 != 0 ? 1 : 0) == 0) {
            return builder;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns attempts when flowState is odd: check is then even and check+101 is odd.
     */
    public final int getAttempts2() {
        int state = flowState;
        int sum = (state & 0x4b) + (state | 0x4b);
        int check = flowCheck = sum % 128;
        int parity = sum % 2;
        int result = this.attempts;
        int next = check + 101;
        flowState = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Completes when flowState is odd. From 1, check is 120, next is 203, and flowState becomes
     * 75.
     */
    public final void setAttempts(int attempts) {
        int sum = flowState + 119;
        int check = sum % 128;
        flowCheck = check;
        int parity = sum % 2;
        this.attempts = attempts;
        int next = ((check | 0x53) << 1) - (check ^ 0x53);
        flowState = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Completes when flowCheck is even, because flowCheck+117 is then odd. The terminal is stored
     * either way.
     */
    public final void setTerminal(fr.welvivik.sdk.card.Card terminal) {
        int check = flowCheck;
        int sum = check + 80 - 1;
        flowState = sum % 128;
        int parity = sum % 2;
        this.terminal = terminal;
        int next = (check ^ 0x75) + ((check & 0x75) << 1);
        flowState = next % 128;
        if ((next % 2 == 0 ? 70 : 41) != 70) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * An odd flowCheck makes sum even and goes straight to NullPointerException. An even one gives
     * an odd state, state+125 is even, and the method returns normally.
     */
    public final void setRefunded(boolean refunded) {
        int sum = flowCheck + 11;
        int state = sum % 128;
        flowState = state;
        int branch = sum % 2 == 0 ? 1 : 0;
        this.refunded = refunded;
        if (branch != 1) {
            int next = (state ^ 0x7d) + ((state & 0x7d) << 1);
            flowCheck = next % 128;
            if ((next % 2 != 0 ? 5 : 3) == 3) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Completes when flowCheck is even, because flowCheck+83 is then odd. Otherwise it divides by
     * zero after storing.
     */
    public final void setStatus(Attachment status) {
        int check = flowCheck;
        int sum = (check ^ 0x2b) + ((check & 0x2b) << 1);
        flowState = sum % 128;
        int parity = sum % 2;
        this.status2 = status;
        int next = check + 84 - 1;
        flowState = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            int unused = 3 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Completes when flowState is odd: flowState+37 is even, check is even, and check+71 is odd.
     * An even flowState divides by zero after the flag is stored.
     */
    public final void setActive(boolean active) {
        int sum = flowState + 38 - 1;
        int check = sum % 128;
        flowCheck = check;
        int parity = sum % 2;
        this.active = active;
        int next = ((check | 0x47) << 1) - (check ^ 0x47);
        flowState = next % 128;
        if ((next % 2 == 0 ? 38 : 9) != 9) {
            try {
                int unused = 84 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }
}
