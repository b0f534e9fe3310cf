/*
 * Holds a decimal amount and six integer parameters behind the enabled flag from ValidatedBase.
 * Each getter calls requireEnabled before it reads its field, passing text produced by decode as
 * the exception message, so an instance built disabled reports ValueDecodeException instead of
 * returning a value. resolveSetting and toReadOnly are built on those getters and turn the
 * exception into a fallback value. The static stateCounter and stateIndex are advanced on each
 * call and are shared by every instance. decode runs under CipherTables.tableLock because it works
 * through static fields of CipherTables.
 */
package app.component;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.AndroidCharacter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.math.BigDecimal;

import app.core.ExecutionGuard;
import app.core.Hasher;
import app.crypto3.CipherTables;
import app.expiry.ValueDecodeException;
import app.policy.AppRegistry;
import fr.welvivik.sdk.settings.SettingAccess;
import fr.welvivik.sdk.settings.SettingValue;

public final class ProtectedValue extends ValidatedBase<ProtectedValue> {
    /**
     * Shared by all instances. Each method adds a constant to one counter, stores the sum modulo
     * 128 in the other, and may use the sum's parity to pick a branch, so results depend on the
     * order of earlier calls.
     */
    private static int stateCounter = 0;
    private static int stateIndex = 1;
    // round keys used by decode()
    private static int[] keyTable = new int[18];
    private final BigDecimal amount;
    private final int code;
    private final int divisor;
    private final int limit;
    private final int mode;
    private final int precision;
    private final int scale;

    /**
     * Builds an enabled instance. A divisor of 0 is stored as 1, so a divisor read from this
     * constructor is never zero: 0 becomes 1, while 5 stays 5. The other arguments are stored
     * unchecked, and amount may be null.
     */
    public ProtectedValue(BigDecimal amount, int divisor, int precision, int mode, int scale, int limit, int code) {
        super(true);
        this.amount = amount;
        this.divisor = divisor == 0 ? 1 : divisor;
        this.precision = precision;
        this.mode = mode;
        this.scale = scale;
        this.limit = limit;
        this.code = code;
        new AppRegistry();
    }

    /**
     * Builds a disabled instance with a null amount and every integer field 0, divisor included,
     * unlike the other constructor. The getters on it report ValueDecodeException, so these zeros
     * are not handed out through them.
     */
    public ProtectedValue() {
        super(false);
        this.amount = null;
        this.divisor = 0;
        this.precision = 0;
        this.mode = 0;
        this.scale = 0;
        this.limit = 0;
        this.code = 0;
    }

    /**
     * Private. Its only caller here is resolveSetting, which catches the exception and falls back
     * to a looked-up value.
     */
    private int getDivisor() throws ValueDecodeException {
        int next = stateIndex + 45;
        stateCounter = next % 128;
        int parity = next % 2;
        // The second argument to decode is how many decoded chars are kept. The 14 ints yield 28
        // chars, and getAbsoluteGravity(0, 0) is 0, so 26 are kept.
        requireEnabled(decode(new int[]{2013216335, 1718747041, -911152646, -1641254306, -1387661750, -1525709450, -427047306, -1525716102, -68153341, -1621565474, -1125711332, -1841398250, 748144553, 21079153}, Gravity.getAbsoluteGravity(0, 0) + 26).intern());
        int divisor = this.divisor;
        int following = stateIndex + 45;
        stateCounter = following % 128;
        if ((following % 2 != 0 ? 1 : 0) == 0) {
            return divisor;
        }
        throw null;
    }

    /**
     * Returns the stored reference itself. A disabled instance reports ValueDecodeException, and
     * toReadOnly relies on this to produce a null value.
     */
    public final BigDecimal getAmount() throws ValueDecodeException {
        int next = stateCounter + 23;
        stateIndex = next % 128;
        int parity = next % 2;
        // myPid() >> 22 is 0 for any process id below 4194304, which leaves a length of 26, the
        // same as in getDivisor.
        requireEnabled(decode(new int[]{2013216335, 1718747041, -911152646, -1641254306, -1387661750, -1525709450, -427047306, -1525716102, -68153341, -1621565474, -1125711332, -1841398250, 748144553, 21079153}, 26 - (android.os.Process.myPid() >> 22)).intern());
        BigDecimal amount = this.amount;
        int following = stateIndex + 95;
        stateCounter = following % 128;
        int followingParity = following % 2;
        return amount;
    }

    public final int getCode() throws ValueDecodeException {
        int next = stateIndex + 19;
        stateCounter = next % 128;
        // The parity of the updated counter picks which of the two length expressions is passed.
        // In the first arm, resolveSizeAndState(0, 0, 0) is 0, giving 26.
        requireEnabled(((next % 2 != 0 ? 13 : 4) != 13
                ? decode(new int[]{2013216335, 1718747041, -911152646, -1641254306, -1387661750, -1525709450, -427047306, -1525716102, -68153341, -1621565474, -1125711332, -1841398250, 748144553, 21079153}, 26 - View.resolveSizeAndState(0, 0, 0))
                : decode(new int[]{2013216335, 1718747041, -911152646, -1641254306, -1387661750, -1525709450, -427047306, -1525716102, -68153341, -1621565474, -1125711332, -1841398250, 748144553, 21079153}, 61 >> View.resolveSizeAndState(1, 1, 0))).intern());
        int i = this.code;
        int following = stateCounter + 63;
        stateIndex = following % 128;
        int followingParity = following % 2;
        return i;
    }

    public final int getLimit() throws ValueDecodeException {
        int next = stateCounter + 57;
        stateIndex = next % 128;
        // getMirror('0') returns '0' itself, which is 48, so the first arm passes 74 - 48 = 26.
        requireEnabled(((next % 2 == 0 ? 43 : 77) != 43
                ? decode(new int[]{2013216335, 1718747041, -911152646, -1641254306, -1387661750, -1525709450, -427047306, -1525716102, -68153341, -1621565474, -1125711332, -1841398250, 748144553, 21079153}, 74 - AndroidCharacter.getMirror('0'))
                : decode(new int[]{2013216335, 1718747041, -911152646, -1641254306, -1387661750, -1525709450, -427047306, -1525716102, -68153341, -1621565474, -1125711332, -1841398250, 748144553, 21079153}, AndroidCharacter.getMirror('\u0019') * 62)).intern());
        int i = this.limit;
        int following = stateCounter + 63;
        stateIndex = following % 128;
        if ((following % 2 == 0 ? 94 : 11) != 94) {
            return i;
        }
        throw null;
    }

    public final int getPrecision() throws ValueDecodeException {
        int next = stateIndex + 81;
        stateCounter = next % 128;
        int parity = next % 2;
        requireEnabled(decode(new int[]{2013216335, 1718747041, -911152646, -1641254306, -1387661750, -1525709450, -427047306, -1525716102, -68153341, -1621565474, -1125711332, -1841398250, 748144553, 21079153}, Gravity.getAbsoluteGravity(0, 0) + 26).intern());
        int precision = this.precision;
        int following = stateIndex + 31;
        stateCounter = following % 128;
        int followingParity = following % 2;
        return precision;
    }

    public final int getScale() throws ValueDecodeException {
        int next = stateCounter + 51;
        stateIndex = next % 128;
        // In the second arm, getMaxKeyCode() >> 16 is 0 while the largest key code is below 65536,
        // giving a length of 26.
        requireEnabled(((next % 2 == 0 ? 32 : 43) != 43
                ? decode(new int[]{2013216335, 1718747041, -911152646, -1641254306, -1387661750, -1525709450, -427047306, -1525716102, -68153341, -1621565474, -1125711332, -1841398250, 748144553, 21079153}, 51 % (KeyEvent.getMaxKeyCode() % 50))
                : decode(new int[]{2013216335, 1718747041, -911152646, -1641254306, -1387661750, -1525709450, -427047306, -1525716102, -68153341, -1621565474, -1125711332, -1841398250, 748144553, 21079153}, (KeyEvent.getMaxKeyCode() >> 16) + 26)).intern());
        int i = this.scale;
        int following = stateIndex + 35;
        stateCounter = following % 128;
        int followingParity = following % 2;
        return i;
    }

    /**
     * Returns true when all seven fields match. The argument is read without a null check, so
     * passing null is not a supported input.
     */
    public final boolean sameAs(ProtectedValue protectedValue) {
        int counter = stateCounter;
        int next = counter + 33;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            BigDecimal amount = this.amount;
            int amountsEqual;
            // Two null amounts count as equal, and a null amount against a non-null one counts as
            // unequal. Non-null amounts use BigDecimal.equals, which also compares scale, so 1.0
            // and 1.00 are unequal here.
            if (amount != null) {
                counter += 7;
                stateIndex = counter % 128;
                int parity = counter % 2;
                if ((amount.equals(protectedValue.amount) ? 42 : 13) != 42) {
                    amountsEqual = 0;
                } else {
                    int step = stateCounter + 5;
                    stateIndex = step % 128;
                    int stepParity = step % 2;
                    amountsEqual = 1;
                }
            } else if (protectedValue.amount != null) {
                counter += 109;
                stateIndex = counter % 128;
                int parity = counter % 2;
                amountsEqual = 0;
            } else {
                amountsEqual = 1;
            }
            int leadingEqual;
            // leadingEqual is 1 only when the amounts, divisor, precision and mode all match.
            // Constant pairs such as 53 and 82 only stand for true or false in these tests.
            if ((((amountsEqual != 0 && (this.divisor == protectedValue.divisor ? 53 : 82) == 53 ? 1 : 0) != 0 ? 44 : 70) != 70 && this.precision == protectedValue.precision ? 1 : 0) != 0) {
                int step = stateIndex + 19;
                stateCounter = step % 128;
                int stepParity = step % 2;
                if ((this.mode == protectedValue.mode ? 0 : 1) != 1) {
                    leadingEqual = 1;
                } else {
                    leadingEqual = 0;
                }
            } else {
                leadingEqual = 0;
            }
            int trailingEqual;
            // Adds scale and limit to the match. trailingEqual is 1 only if every field compared
            // so far is equal.
            if (((leadingEqual != 0 ? 93 : 30) != 93 || this.scale != protectedValue.scale ? 0 : 1) != 0 && this.limit == protectedValue.limit) {
                int step = stateCounter + 119;
                stateIndex = step % 128;
                int stepParity = step % 2;
                trailingEqual = 1;
            } else {
                trailingEqual = 0;
            }
            if (trailingEqual != 0) {
                int step = stateCounter + 37;
                stateIndex = step % 128;
                if (step % 2 == 0) {
                    int otherCode = protectedValue.code;
                    throw null;
                }
                // code is compared last, so a difference in any field returns false.
                if (this.code == protectedValue.code) {
                    return true;
                }
            }
            return false;
        }
        throw null;
    }

    /**
     * Gets the result from getDivisor when the instance is enabled. Otherwise it parses the string
     * that Hasher.lookup returns for a decoded key. If the lookup reports NameNotFoundException,
     * it returns 60. On an instance built enabled, the result is never 0.
     */
    public final int resolveSetting(Context context) {
        int next = stateIndex + 33;
        stateCounter = next % 128;
        int parity = next % 2;
        int value;
        try {
            value = getDivisor();
        } catch (ValueDecodeException unused) {
            ExecutionGuard.isBlocked();
            try {
                int[] encodedKey = {153717232, -1007794607, 930277333, -32211733, 66571997, 2011221936, -68153341, -1621565474, 1704750423, 71461196, -1184747576, 1046011624, -942147073, 705120323, 2141586037, -1568771795, -1232054591, -120058199};
                long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // The 18-int key gives 36 chars. The timeout's sign is subtracted, so a positive
                // timeout keeps 35 chars. A lookup result that is not a decimal integer raises
                // NumberFormatException, which this method does not catch.
                value = Integer.parseInt(Hasher.lookup(context, decode(encodedKey, 36 - (timeout < 0L ? -1 : timeout == 0L ? 0 : 1)).intern()));
            } catch (PackageManager.NameNotFoundException unused2) {
                ExecutionGuard.isBlocked();
                // This is the last fallback, used when both the enabled check and the lookup fail.
                value = 60;
            }
        }
        int following = stateCounter + 75;
        stateIndex = following % 128;
        if ((following % 2 == 0 ? 1 : 0) != 1) {
            return value;
        }
        int fault = 87 / 0;
        return value;
    }

    /**
     * Never reports ValueDecodeException. A disabled instance yields a read-only SettingValue
     * holding null, and an enabled one wraps the stored amount.
     */
    public final SettingValue<BigDecimal> toReadOnly() {
        int next = stateIndex + 99;
        stateCounter = next % 128;
        int parity = next % 2;
        BigDecimal bigDecimal = null;
        try {
            bigDecimal = getAmount();
        } catch (ValueDecodeException unused) {
        }
        SettingValue<BigDecimal> readOnlyValue = new SettingValue<>(bigDecimal, SettingAccess.ReadOnly);
        int following = stateCounter + 115;
        stateIndex = following % 128;
        int followingParity = following % 2;
        return readOnlyValue;
    }

    // decrypts an encoded string with the round keys in keyTable
    private static String decode(int[] encoded, int length) {
        // roundIndex, tableSelector and tableOffset are static fields of CipherTables, so holding
        // tableLock keeps two decode calls from interleaving their updates to them.
        synchronized (CipherTables.tableLock) {
            char[] block = new char[4];
            // Each int is split into a high and a low 16-bit char, so n ints give 2n chars. The
            // length argument must not exceed 2n, or new String throws.
            char[] output = new char[encoded.length << 1];
            // The block work reorders roundKeys, so it uses a copy and leaves the shared keyTable
            // as it was.
            int[] roundKeys = (int[]) keyTable.clone();
            CipherTables.roundIndex = 0;
            // Each pass takes two ints as one 64-bit block and advances roundIndex by 2. An
            // odd-length array would read one past its end.
            while (true) {
                int index = CipherTables.roundIndex;
                if (index >= encoded.length) {
                    return new String(output, 0, length);
                }
                block[0] = (char) (encoded[index] >> 16);
                block[1] = (char) encoded[index];
                block[2] = (char) (encoded[index + 1] >> 16);
                block[3] = (char) encoded[index + 1];
                // The four chars rebuild the two 32-bit halves. tableSelector is the left half and
                // tableOffset the right.
                CipherTables.tableSelector = (block[0] << 16) + block[1];
                CipherTables.tableOffset = (block[2] << 16) + block[3];
                // This call is paired with the one after the block, so each block starts from the
                // same key order.
                CipherTables.reverseArray(roundKeys);
                // Each of the sixteen rounds XORs the left half with roundKeys[round] and passes
                // it through substitute. It XORs the result into the right half and then swaps the
                // halves, a Feistel layout.
                for (int round = 0; round < 16; round++) {
                    CipherTables.tableOffset = CipherTables.substitute(CipherTables.tableSelector ^= roundKeys[round]) ^ CipherTables.tableOffset;
                    int swap = CipherTables.tableSelector;
                    CipherTables.tableSelector = CipherTables.tableOffset;
                    CipherTables.tableOffset = swap;
                }
                // Undoes the last round's swap. Keys 16 and 17 are then XORed onto the halves, so
                // all 18 entries of keyTable are used per block.
                int swap = CipherTables.tableSelector;
                CipherTables.tableSelector = CipherTables.tableOffset;
                CipherTables.tableOffset = swap;
                CipherTables.tableOffset ^= roundKeys[16];
                CipherTables.tableSelector ^= roundKeys[17];
                int left = CipherTables.tableSelector;
                block[0] = (char) (left >>> 16);
                block[1] = (char) left;
                int right = CipherTables.tableOffset;
                block[2] = (char) (right >>> 16);
                block[3] = (char) right;
                CipherTables.reverseArray(roundKeys);
                int current = CipherTables.roundIndex;
                // Block i of ints starts at char 2i, so the ints at indexes 2 and 3 fill chars 4
                // to 7.
                int offset = current << 1;
                output[offset] = block[0];
                output[offset + 1] = block[1];
                output[offset + 2] = block[2];
                output[offset + 3] = block[3];
                CipherTables.roundIndex = current + 2;
            }
        }
    }
}
