/*
 * Implements the r callback interface with bodies that read none of their arguments. Each call
 * only moves one of two shared static counters forward by a fixed step modulo 128 and checks the
 * new value's parity, so the outcome depends on which callbacks ran before it. b and k divide by
 * zero on one parity, and d, f and l throw null on one parity.
 */
package app.events;

import android.content.Context;

import fr.welvivik.sdk.o_2;
import fr.welvivik.sdk.r;
import fr.welvivik.sdk.card.d;

import java.util.Date;
import java.util.List;

public final class SdkEventHandler implements r {

    @Override
    @Deprecated
    public final void a(Context context, o_2 serviceStopReason) {
        // Starting from the initial counter 1, the first call stores 2 in recoverKeyPrefix.
        int i = (this.lookupArgumentKey + 1) % 128;
        this.recoverKeyPrefix = i;
        if (i % 2 != 0) {
        }
    }

    @Override
    @Deprecated
    public final void b(Context context) {
        // The XOR-plus-shifted-AND sum equals recoverKeyPrefix + 39; from the initial 0 it yields
        // 39, which is odd, so the division below is skipped.
        int i = ((this.recoverKeyPrefix ^ 39) + ((this.recoverKeyPrefix & 39) << 1)) % 128;
        this.lookupArgumentKey = i;
        if ((i % 2 == 0 ? '\\' : 'J') != 'J') {
            int trap = 24 / 0;
        }
    }

    @Override
    @Deprecated
    public final void c(Context context) {
        int i = (this.recoverKeyPrefix + 47) % 128;
        this.lookupArgumentKey = i;
        if (i % 2 == 0) {
        }
    }

    @Override
    @Deprecated
    public final void d(Context context) {
        // From 0 this gives 25, which is odd, so the call returns; an even result reaches throw
        // null and raises NullPointerException.
        int i = (this.recoverKeyPrefix + 25) % 128;
        this.lookupArgumentKey = i;
        if (i % 2 != 0) {
            return;
        }
        throw null;
    }

    @Override
    public final void e(Context context) {
        // The OR-shift-minus-XOR expression equals recoverKeyPrefix + 19.
        int i = (((this.recoverKeyPrefix | 19) << 1) - (this.recoverKeyPrefix ^ 19)) % 128;
        this.lookupArgumentKey = i;
        if (i % 2 == 0) {
        }
    }

    @Override
    @Deprecated
    public final void f(Context context) {
        int i = (this.recoverKeyPrefix + 3) % 128;
        this.lookupArgumentKey = i;
        if ((i % 2 == 0 ? 'B' : 'W') != 'B') {
            return;
        }
        throw null;
    }

    @Override
    @Deprecated
    public final void g(Context context) {
        int i = ((this.recoverKeyPrefix & 81) + (this.recoverKeyPrefix | 81)) % 128;
        this.lookupArgumentKey = i;
        if (i % 2 != 0) {
        }
    }

    @Override
    @Deprecated
    public final void h(Context context, Date date) {
        int i = (this.recoverKeyPrefix + 57) % 128;
        this.lookupArgumentKey = i;
        if (i % 2 != 0) {
        }
    }

    @Override
    public final void i(Context context) {
        int i = (((this.lookupArgumentKey | 89) << 1) - (this.lookupArgumentKey ^ 89)) % 128;
        this.recoverKeyPrefix = i;
        if (i % 2 == 0) {
        }
    }

    @Override
    public final void j(Context context) {
        int i = (((this.recoverKeyPrefix | 113) << 1) - (this.recoverKeyPrefix ^ 113)) % 128;
        this.lookupArgumentKey = i;
        if (i % 2 == 0) {
        }
    }

    @Override
    public final void k(Context context) {
        // From the initial lookupArgumentKey 1 the sum is 112, which is even, so no
        // ArithmeticException is raised.
        int i = (this.lookupArgumentKey + 111) % 128;
        this.recoverKeyPrefix = i;
        if (!(i % 2 == 0)) {
            int trap = 38 / 0;
        }
    }

    @Override
    public final void l(Context context, String str, List<d> list) {
        // Equals lookupArgumentKey + 49; here an odd result throws and an even one returns, the
        // reverse of d and f.
        int i = ((this.lookupArgumentKey ^ 49) + ((this.lookupArgumentKey & 49) << 1)) % 128;
        this.recoverKeyPrefix = i;
        if ((i % 2 != 0 ? 'K' : 'F') != 'K') {
            return;
        }
        throw null;
    }

    @Override
    @Deprecated
    public final void m(Context context) {
        int i = (this.lookupArgumentKey + 23) % 128;
        this.recoverKeyPrefix = i;
        if (i % 2 != 0) {
        }
    }

    /**
     * Both counters are static, so all instances share them; each stays in 0..127 because every
     * update adds a non-negative step and reduces modulo 128.
     */
    private static int lookupArgumentKey = 1;
    private static int recoverKeyPrefix = 0;
}
