package app.codec3;

import java.math.BigDecimal;

import app.account.Account;
import app.cache.CacheEntry;

final class AmountValue extends CacheEntry {
    private static int seedD = 1,seedC = 0;
    private final String unit;

    public AmountValue(BigDecimal value, Account cumulation, String unit) {
        super(value, cumulation);
        this.unit = unit;
    }

    @Override
    public final boolean sameAs(CacheEntry other) {
        int i = seedD + 68 - 1;
        int i1 = i % 128;
        seedC = i1;
        if (!(other instanceof AmountValue)) {
            return false;
        }
        i = (i1 ^ 9) + ((i1 & 9) << 1);seedD = i % 128;
        if (i % 2 != 0) {
            if (super.sameAs(other) && unit.equals(((AmountValue) other).unit)) {
                i = seedC + 19;seedD = i % 128;
                return true;
            }
            i = ((seedD | 79) << 1) - (seedD ^ 79);seedC = i % 128;
            return false;
        }
        super.sameAs(other);throw null;
    }
}
