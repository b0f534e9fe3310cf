/*
 * Holds the fields of one card transaction as a mutable object: coordinates, merchant data, and an
 * account from which getCurrency derives the currency. Every getter and setter first advances the
 * two static counters, which all instances share. Most accessors then test a counter's parity and
 * raise NullPointerException or ArithmeticException on the wrong one, so whether a call returns
 * depends on calls made earlier anywhere in the process. Setters store their value before that
 * test, so a setter that throws has still changed the field. Subclasses supply completeness, a
 * numeric type code and the conversion into the exposed transaction type.
 */
package app.transaction;

import android.location.Location;

import app.account.Account;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

/**
 * ExposedTransaction is bounded by the same interface this class implements, and each subclass
 * produces it through toExposedTransaction.
 */
public abstract class TransactionDetails<ExposedTransaction extends fr.welvivik.sdk.transaction.Transaction> implements fr.welvivik.sdk.transaction.Transaction {

    // Counters mixed on every access; an unexpected parity deliberately throws.
    private static int stepCounter;
    /**
     * The counters start at 0 and 1 and are only ever assigned a non-negative value modulo 128, so
     * they stay within 0..127. Because 128 is even, that modulo keeps the parity the checks read.
     */
    private static int roundCounter = 1;

    private String id;
    private String reference;
    private BigDecimal amount;
    /**
     * Read by getCurrency; when this is null, that method yields null instead of a Currency.
     */
    private Account account;
    private String merchantName;
    private String merchantCategoryCode;
    private String merchantCity;
    private String merchantCountry;
    private String label;
    private String status;
    private String type;
    private String walletId;
    private String description;
    /**
     * Kept as the caller's object, while getDate returns a copy. getDate needs this set first,
     * because it calls getTime on it before anything else.
     */
    private Date date;
    private String cardId;
    private String tokenId;
    private String displayName;
    // -1.0 marks an unknown position
    private double latitude = -1.0;
    private double longitude = -1.0;

    /**
     * Returns false only when latitude and longitude both still equal -1.0, so one known
     * coordinate counts as a location. With stepCounter 0, next is 69, which is odd, so the check
     * passes; an even value raises NullPointerException.
     */
    public final boolean hasLocation() {
        int step = stepCounter;
        // (a & b) + (a | b), ((a | b) << 1) - (a ^ b) and (a ^ b) + ((a & b) << 1) each equal a +
        // b, so every counter update in this class adds a constant and then reduces the result
        // modulo 128.
        int next = (step & 0x45) + (step | 0x45);
        roundCounter = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            // The first test holds when longitude is -1.0, the second when latitude is -1.0.
            if ((longitude == -1.0 ? 68 : 11) != 11 && (latitude != -1.0 ? 1 : 0) != 1) {
                int after = (step ^ 5) + ((step & 5) << 1);
                roundCounter = after % 128;
                int afterParity = after % 2;
                return false;
            }
            return true;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Proceeds only when roundCounter + 43 is even, which means roundCounter is odd. In that case
     * roundCounter + 17 is even as well, and the card id is returned. For example, roundCounter 1
     * gives 44 and then stepCounter 18.
     */
    public final String getCardId() {
        int round = roundCounter;
        int next = ((round | 0x2b) << 1) - (round ^ 0x2b);
        stepCounter = next % 128;
        if ((next % 2 != 0 ? 34 : 30) == 30) {
            String cardId = this.cardId;
            int after = ((round | 0x11) << 1) - (round ^ 0x11);
            stepCounter = after % 128;
            if ((after % 2 != 0 ? 0 : 1) != 1) {
                try {
                    int trap = 84 / 0;
                    return cardId;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return cardId;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The reference is returned only when stepCounter + 106 is even, that is when stepCounter is
     * even; from 0 the steps are 103 and then 106. Otherwise NullPointerException follows.
     * getTransactionReference reads the same field without any check.
     */
    public final String getReference() {
        int next = stepCounter + 103;
        int nextRound = next % 128;
        roundCounter = nextRound;
        int parity = next % 2;
        String reference = this.reference;
        int after = (nextRound ^ 3) + ((nextRound & 3) << 1);
        stepCounter = after % 128;
        if ((after % 2 != 0 ? 65 : 30) != 65) {
            return reference;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The description is written unconditionally. The call returns only when roundCounter + 116 is
     * odd, which means roundCounter is odd; roundCounter 1 gives 14 and then 117.
     */
    public final void setDescription(String description) {
        int next = roundCounter + 13;
        int nextStep = next % 128;
        stepCounter = nextStep;
        int parity = next % 2;
        this.description = description;
        int after = ((nextStep | 0x67) << 1) - (nextStep ^ 0x67);
        roundCounter = after % 128;
        if ((after % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Never throws. roundCounter ends at stepCounter + 111, overwriting the first assignment, and
     * stepCounter is left unchanged.
     */
    public final void setCardId(String cardId) {
        int step = stepCounter;
        int next = step + 55;
        roundCounter = next % 128;
        int parity = next % 2;
        this.cardId = cardId;
        int after = (step ^ 0x6f) + ((step & 0x6f) << 1);
        roundCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Accepts any double without a range check. Passing -1.0 marks the latitude as unknown again
     * for hasLocation.
     */
    public final void setLatitude(double latitude) {
        int next = stepCounter + 39;
        int nextRound = roundCounter = next % 128;
        int parity = next % 2;
        this.latitude = latitude;
        int after = nextRound + 36 - 1;
        stepCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * roundCounter becomes stepCounter + 21, then stepCounter becomes that + 55. The call returns
     * for an even stepCounter (0 gives 21, then 76) and otherwise raises NullPointerException
     * after the city is stored.
     */
    public final void setMerchantCity(String merchantCity) {
        int step = stepCounter;
        int next = ((step | 0x15) << 1) - (step ^ 0x15);
        int nextRound = next % 128;
        roundCounter = nextRound;
        int parity = next % 2;
        this.merchantCity = merchantCity;
        int after = (nextRound ^ 0x37) + ((nextRound & 0x37) << 1);
        stepCounter = after % 128;
        if ((after % 2 == 0 ? 33 : 1) == 33) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Never throws. stepCounter becomes roundCounter + 87, then roundCounter becomes stepCounter +
     * 121.
     */
    public final void setAccount(Account account) {
        int next = roundCounter + 87;
        int nextStep = next % 128;
        stepCounter = nextStep;
        int parity = next % 2;
        this.account = account;
        int after = (nextStep & 0x79) + (nextStep | 0x79);
        roundCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Always returns the stored account, possibly null, after advancing the counters by 81 and
     * 123.
     */
    public final Account getAccount() {
        int next = roundCounter + 81;
        int nextStep = stepCounter = next % 128;
        int parity = next % 2;
        Account account = this.account;
        int after = nextStep + 123;
        roundCounter = after % 128;
        int afterParity = after % 2;
        return account;
    }

    /**
     * Never throws. The roundCounter value from stepCounter + 39 is overwritten by stepCounter +
     * 117. Because the Date is stored as passed, later changes the caller makes to it appear in
     * getDate's copies.
     */
    public final void setDate(Date date) {
        int step = stepCounter;
        int next = step + 40 - 1;
        roundCounter = next % 128;
        int parity = next % 2;
        this.date = date;
        int after = (step & 0x75) + (step | 0x75);
        roundCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Never throws. roundCounter becomes stepCounter + 123, then stepCounter becomes that + 89.
     */
    public final void setTokenId(String tokenId) {
        int step = stepCounter;
        int next = ((step | 0x7b) << 1) - (step ^ 0x7b);
        int nextRound = next % 128;
        roundCounter = nextRound;
        int parity = next % 2;
        this.tokenId = tokenId;
        int after = (nextRound & 0x59) + (nextRound | 0x59);
        stepCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * roundCounter ends at stepCounter + 63, overwriting stepCounter + 109. The call returns when
     * that value is odd (stepCounter even); otherwise it raises NullPointerException with the
     * status already set.
     */
    public final void setStatus(String status) {
        int step = stepCounter;
        int next = step + 110 - 1;
        roundCounter = next % 128;
        int parity = next % 2;
        this.status = status;
        int after = (step & 0x3f) + (step | 0x3f);
        roundCounter = after % 128;
        if ((after % 2 == 0 ? 1 : 36) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * As with latitude, -1.0 restores the unknown marker. Never throws; stepCounter becomes
     * roundCounter + 23 and roundCounter becomes that + 99.
     */
    public final void setLongitude(double longitude) {
        int next = roundCounter + 24 - 1;
        int nextStep = next % 128;
        stepCounter = nextStep;
        int parity = next % 2;
        this.longitude = longitude;
        int after = (nextStep ^ 0x63) + ((nextStep & 0x63) << 1);
        roundCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * roundCounter ends at stepCounter + 31. The call returns when that is odd (stepCounter even,
     * e.g. 0 gives 31); otherwise it divides by zero, raising ArithmeticException after the code
     * is stored.
     */
    public final void setMerchantCategoryCode(String merchantCategoryCode) {
        int step = stepCounter;
        int next = step + 63;
        roundCounter = next % 128;
        int parity = next % 2;
        this.merchantCategoryCode = merchantCategoryCode;
        int after = ((step | 0x1f) << 1) - (step ^ 0x1f);
        roundCounter = after % 128;
        if ((after % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int trap = 6 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The amount is stored before the check, with no scale or sign rule applied. The check raises
     * ArithmeticException when stepCounter + 39 is even, meaning stepCounter is odd. Starting from
     * 0 it gives 39, passes, and leaves stepCounter at 110.
     */
    public final void setAmount(BigDecimal amount) {
        int next = stepCounter + 40 - 1;
        int nextRound = next % 128;
        roundCounter = nextRound;
        int odd = next % 2 == 0 ? 0 : 1;
        this.amount = amount;
        if (odd == 0) {
            try {
                int trap = 64 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        nextRound += 71;
        stepCounter = nextRound % 128;
        int afterParity = nextRound % 2;
    }

    /**
     * A non-null Location has its latitude and longitude copied; null resets both to -1.0, so
     * hasLocation turns false. Either way the fields change before the parity test, and both
     * branches return only for an odd roundCounter.
     */
    public final void setLocation(Location location) {
        int round = roundCounter;
        int next = (round & 0x55) + (round | 0x55);
        int nextStep = next % 128;
        stepCounter = nextStep;
        int parity = next % 2;
        int zero = 0;
        if ((location == null ? 4 : 68) != 4) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // roundCounter has not changed inside this method, so this adds 91 to the value read
            // at entry. With roundCounter 1 the result is 92, which is even, and the method
            // returns.
            int currentRound = roundCounter;
            int after = ((currentRound | 0x5b) << 1) - (currentRound ^ 0x5b);
            stepCounter = after % 128;
            if ((after % 2 != 0 ? 88 : 20) != 88) {
                return;
            }
            try {
                int trap = 72 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
        // nextStep is roundCounter + 85, so after equals roundCounter + 202 modulo 128. The reset
        // returns normally when that is odd; otherwise the reset still happens and
        // NullPointerException follows.
        int after = ((nextStep | 0x75) << 1) - (nextStep ^ 0x75);
        roundCounter = after % 128;
        if ((after % 2 == 0 ? 1 : zero) == 0) {
            latitude = -1.0;
            longitude = -1.0;
            return;
        }
        latitude = -1.0;
        longitude = -1.0;
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The id is stored, and the call returns for an even stepCounter; 0 gives 79, then 146,
     * leaving stepCounter at 18. An odd stepCounter raises NullPointerException.
     */
    public final void setId(String id) {
        int step = stepCounter;
        int next = ((step | 0x4f) << 1) - (step ^ 0x4f);
        int nextRound = roundCounter = next % 128;
        int parity = next % 2;
        this.id = id;
        int after = nextRound + 68 - 1;
        stepCounter = after % 128;
        if ((after % 2 != 0 ? 43 : 36) != 43) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * roundCounter + 1 must be even, so roundCounter must be odd. roundCounter + 111 is then even
     * too, and the id is returned; for example, 1 gives 2 and then 112. An even roundCounter
     * raises NullPointerException.
     */
    public final String getId() {
        int round = roundCounter;
        int next = (round & 1) + (round | 1);
        stepCounter = next % 128;
        if ((next % 2 != 0 ? 62 : 79) == 79) {
            String id = this.id;
            round += 112;
            int after = round - 1;
            stepCounter = after % 128;
            if ((after % 2 != 0 ? 93 : 75) != 93) {
                return id;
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
     * The type is stored first. An odd stepCounter makes stepCounter + 13 even and raises
     * ArithmeticException. An even stepCounter makes stepCounter + 47 odd, so the call returns
     * with roundCounter at that value.
     */
    public final void setType(String type) {
        int step = stepCounter;
        int next = (step & 0xd) + (step | 0xd);
        roundCounter = next % 128;
        int marker = next % 2 == 0 ? 10 : 32;
        this.type = type;
        if (marker == 10) {
            try {
                int trap = 60 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int after = (step & 0x2f) + (step | 0x2f);
        roundCounter = after % 128;
        if ((after % 2 == 0 ? 45 : 3) == 3) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Always refuses cloning, and final prevents subclasses from overriding that.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * stepCounter becomes roundCounter + 17. If that is odd, NullPointerException follows at once;
     * otherwise stepCounter + 47 is odd and the call returns. The name is stored in both cases.
     */
    public final void setDisplayName(String displayName) {
        int next = roundCounter + 17;
        int nextStep = next % 128;
        stepCounter = nextStep;
        int parity = next % 2;
        int zero = 0;
        int even = parity != 0 ? 0 : 1;
        this.displayName = displayName;
        if (even != 0) {
            int after = ((nextStep | 0x2f) << 1) - (nextStep ^ 0x2f);
            roundCounter = after % 128;
            if ((after % 2 != 0 ? 1 : zero) != 0) {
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
     * Returns only when roundCounter + 67 is even, that is when roundCounter is odd. roundCounter
     * then becomes stepCounter + 105.
     */
    public final String getTokenId() {
        int next = roundCounter + 67;
        int nextStep = next % 128;
        stepCounter = nextStep;
        if ((next % 2 != 0 ? 1 : 0) == 0) {
            String tokenId = this.tokenId;
            nextStep += 106;
            int after = nextStep - 1;
            roundCounter = after % 128;
            int afterParity = after % 2;
            return tokenId;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * An even roundCounter makes roundCounter + 123 odd and raises ArithmeticException after the
     * id is stored. An odd one returns normally with roundCounter at stepCounter + 101.
     */
    public final void setWalletId(String walletId) {
        int round = roundCounter;
        int next = ((round | 0x7b) << 1) - (round ^ 0x7b);
        int nextStep = next % 128;
        stepCounter = nextStep;
        int even = next % 2 != 0 ? 0 : 1;
        this.walletId = walletId;
        if (even == 0) {
            try {
                int trap = 23 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int after = (nextStep & 0x65) + (nextStep | 0x65);
        roundCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Returns when roundCounter + 109 is even, meaning roundCounter is odd. roundCounter itself is
     * not advanced here.
     */
    public final void setMerchantCountry(String merchantCountry) {
        int next = roundCounter + 109;
        stepCounter = next % 128;
        int odd = next % 2 != 0 ? 1 : 0;
        this.merchantCountry = merchantCountry;
        if (odd != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the stored BigDecimal, possibly null, when roundCounter + 35 is even (roundCounter
     * odd). Because BigDecimal is immutable, returning the field directly exposes nothing mutable.
     */
    public final BigDecimal getAmount() {
        int next = roundCounter + 36 - 1;
        stepCounter = next % 128;
        if ((next % 2 != 0 ? 43 : 51) == 51) {
            return this.amount;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Both branches read the same field. The value comes back only for an even stepCounter; 0
     * gives 59, then 86.
     */
    public final String getMerchantCategoryCode() {
        int next = stepCounter + 59;
        int nextRound = next % 128;
        roundCounter = nextRound;
        int marker = next % 2 == 0 ? 38 : 33;
        int zero = 0;
        String merchantCategoryCode;
        if (marker != 38) {
            merchantCategoryCode = this.merchantCategoryCode;
        } else {
            merchantCategoryCode = this.merchantCategoryCode;
            try {
                int trap = 15 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        nextRound += 27;
        stepCounter = nextRound % 128;
        if ((nextRound % 2 != 0 ? 1 : zero) != 1) {
            return merchantCategoryCode;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Not final, so subclasses may override it. Returns only when stepCounter + 89 is odd, that is
     * when stepCounter is even, and then sets stepCounter to roundCounter + 119.
     */
    public String getLabel() {
        int step = stepCounter;
        int next = ((step | 0x59) << 1) - (step ^ 0x59);
        int nextRound = next % 128;
        roundCounter = nextRound;
        String label;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            label = this.label;
        } else {
            label = this.label;
            try {
                int trap = 22 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        nextRound += 119;
        stepCounter = nextRound % 128;
        int afterParity = nextRound % 2;
        return label;
    }

    /**
     * Always returns. The first stepCounter write (roundCounter + 11) is overwritten by
     * roundCounter + 1.
     */
    public final String getMerchantCountry() {
        int round = roundCounter;
        int next = round + 12 - 1;
        stepCounter = next % 128;
        int parity = next % 2;
        String merchantCountry = this.merchantCountry;
        int after = ((round | 1) << 1) - (round ^ 1);
        stepCounter = after % 128;
        int afterParity = after % 2;
        return merchantCountry;
    }

    /**
     * Returns when stepCounter + 63 is odd, meaning stepCounter is even. stepCounter itself is not
     * advanced.
     */
    public final String getMerchantName() {
        int step = stepCounter;
        int next = (step ^ 0x3f) + ((step & 0x3f) << 1);
        roundCounter = next % 128;
        if ((next % 2 == 0 ? 10 : 75) == 75) {
            return merchantName;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * roundCounter ends at stepCounter + 93, and the city is returned when that is odd, again for
     * an even stepCounter.
     */
    public final String getMerchantCity() {
        int step = stepCounter;
        int next = step + 63;
        roundCounter = next % 128;
        int parity = next % 2;
        String merchantCity = this.merchantCity;
        int after = ((step | 0x5d) << 1) - (step ^ 0x5d);
        roundCounter = after % 128;
        if ((after % 2 != 0 ? 0 : 1) == 0) {
            return merchantCity;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Proceeds only for an odd roundCounter. With an account, Currency.getInstance converts the
     * account's code and throws IllegalArgumentException when the code is not an ISO 4217 currency
     * code.
     */
    public final Currency getCurrency() {
        int next = roundCounter + 35;
        int nextStep = next % 128;
        stepCounter = nextStep;
        if ((next % 2 != 0 ? 25 : 45) == 45) {
            Account account = this.account;
            int zero = 0;
            if ((account == null ? 1 : 0) != 1) {
                Currency instance = Currency.getInstance(account.getCurrencyCode());
                int round = roundCounter;
                int after = ((round | 0x4f) << 1) - (round ^ 0x4f);
                stepCounter = after % 128;
                int afterParity = after % 2;
                return instance;
            }
            // nextStep is even here, so adding 5 makes it odd, and a missing account always yields
            // null on this path.
            nextStep += 5;
            roundCounter = nextStep % 128;
            if ((nextStep % 2 != 0 ? 1 : zero) != 0) {
                return null;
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
     * Returns a new Date with the same time, so callers cannot alter the stored one. This method
     * never fails on counter parity.
     */
    public final Date getDate() {
        Date copy = new Date(date.getTime());
        int next = roundCounter + 35;
        stepCounter = next % 128;
        int parity = next % 2;
        return copy;
    }

    /**
     * stepCounter ends at roundCounter + 77. The type is returned when that is even (roundCounter
     * odd); otherwise ArithmeticException is raised.
     */
    public final String getType() {
        int round = roundCounter;
        int next = ((round | 9) << 1) - (round ^ 9);
        stepCounter = next % 128;
        int parity = next % 2;
        String type = this.type;
        int after = round + 77;
        stepCounter = after % 128;
        if ((after % 2 != 0 ? 1 : 0) != 1) {
            return type;
        }
        try {
            int trap = 48 / 0;
            return type;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns when roundCounter + 9 is even, meaning roundCounter is odd; otherwise
     * NullPointerException is raised.
     */
    public final String getStatus() {
        int round = roundCounter;
        int next = (round ^ 9) + ((round & 9) << 1);
        stepCounter = next % 128;
        if ((next % 2 == 0 ? 0 : 1) == 0) {
            return status;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The final value is stepCounter + 70, which has the same parity as stepCounter, so the id is
     * returned for an even stepCounter. For example, 0 gives roundCounter 45 and stepCounter 70.
     */
    public final String getWalletId() {
        int next = stepCounter + 46 - 1;
        int nextRound = roundCounter = next % 128;
        int parity = next % 2;
        String walletId = this.walletId;
        int after = nextRound + 25;
        stepCounter = after % 128;
        if ((after % 2 != 0 ? 18 : 44) == 44) {
            return walletId;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Reads the same field as getReference but never throws. roundCounter ends at stepCounter +
     * 121.
     */
    public final String getTransactionReference() {
        int step = stepCounter;
        int next = step + 62 - 1;
        roundCounter = next % 128;
        int parity = next % 2;
        String reference = this.reference;
        int after = step + 121;
        roundCounter = after % 128;
        int afterParity = after % 2;
        return reference;
    }

    /**
     * Never throws. roundCounter becomes stepCounter + 31, then stepCounter becomes that + 71.
     */
    public final void setMerchantName(String merchantName) {
        int step = stepCounter;
        int next = (step ^ 0x1f) + ((step & 0x1f) << 1);
        int nextRound = next % 128;
        roundCounter = nextRound;
        int parity = next % 2;
        this.merchantName = merchantName;
        int after = (nextRound & 0x47) + (nextRound | 0x47);
        stepCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * -1.0 means unknown. A value comes back only for an even stepCounter, because stepCounter +
     * 121 being even raises ArithmeticException.
     */
    public final double getLatitude() {
        int step = stepCounter;
        int next = (step ^ 0x79) + ((step & 0x79) << 1);
        roundCounter = next % 128;
        double latitude;
        if ((next % 2 == 0 ? 22 : 61) != 61) {
            latitude = this.latitude;
            try {
                int trap = 89 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            latitude = this.latitude;
        }
        return latitude;
    }

    /**
     * Never throws, unlike getLatitude; the counters advance by 115 and 27.
     */
    public final double getLongitude() {
        int round = roundCounter;
        int next = (round & 0x73) + (round | 0x73);
        int nextStep = next % 128;
        stepCounter = nextStep;
        int parity = next % 2;
        double longitude = this.longitude;
        int after = (nextStep & 0x1b) + (nextStep | 0x1b);
        roundCounter = after % 128;
        int afterParity = after % 2;
        return longitude;
    }

    /**
     * Overridable. Returns only when roundCounter + 79 is even, that is when roundCounter is odd,
     * and then sets roundCounter to stepCounter + 123.
     */
    public String getDisplayName() {
        int round = roundCounter;
        int next = (round ^ 0x4f) + ((round & 0x4f) << 1);
        int nextStep = next % 128;
        stepCounter = nextStep;
        String displayName;
        if ((next % 2 != 0 ? 31 : 16) != 31) {
            displayName = this.displayName;
        } else {
            displayName = this.displayName;
            try {
                int trap = 29 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        nextStep += 124;
        int after = nextStep - 1;
        roundCounter = after % 128;
        int afterParity = after % 2;
        return displayName;
    }

    /**
     * A non-null description is returned at once. For null, the counters move to stepCounter + 47,
     * + 110 and + 215. An even stepCounter makes the last value odd and yields an empty string
     * instead of null; for example, 0 gives 47, 110 and 215. An odd stepCounter raises
     * NullPointerException.
     */
    public final String getDescription() {
        int step = stepCounter;
        int next = (step & 0x2f) + (step | 0x2f);
        int nextRound = next % 128;
        roundCounter = nextRound;
        int parity = next % 2;
        String description = this.description;
        if ((description == null ? 1 : 0) != 1) {
            return description;
        }
        nextRound += 64;
        int after = nextRound - 1;
        int afterStep = after % 128;
        stepCounter = afterStep;
        int afterParity = after % 2;
        int last = (afterStep & 0x69) + (afterStep | 0x69);
        roundCounter = last % 128;
        if ((last % 2 == 0 ? 70 : 69) == 69) {
            return "";
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Never throws. stepCounter becomes roundCounter + 103, then roundCounter becomes that + 47.
     */
    public final void setLabel(String label) {
        int round = roundCounter;
        int next = (round & 0x67) + (round | 0x67);
        int nextStep = stepCounter = next % 128;
        int parity = next % 2;
        this.label = label;
        int after = nextStep + 47;
        roundCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Stores the reference, then raises ArithmeticException when roundCounter + 5 is odd, meaning
     * roundCounter is even. roundCounter itself is left unchanged.
     */
    public final void setReference(String reference) {
        int round = roundCounter;
        int next = ((round | 5) << 1) - (round ^ 5);
        stepCounter = next % 128;
        int marker = next % 2 != 0 ? 39 : 28;
        this.reference = reference;
        if (marker == 39) {
            try {
                int trap = 82 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Each subclass supplies this, getTypeCode and toExposedTransaction; no method in this class
     * calls any of them.
     */
    public abstract boolean isComplete();

    public abstract int getTypeCode();

    public abstract ExposedTransaction toExposedTransaction();
}
