/*
 * Abstract event holding a fixed active flag and kind plus a mutable Category state, with
 * subclasses supplying a code and a handle step. Every accessor also advances two static counters
 * shared by all instances, keeping each in 0..127 by taking it mod 128. The parity of an
 * intermediate value decides whether an accessor returns normally or throws, so one call's outcome
 * depends on the calls made before it on any instance.
 */
package app.event;

import app.switchmap.AndroidContext;

public abstract class BaseEvent {
    private final short kind;
    private final boolean active;
    private Category state;
    /**
     * Starts at 1 and, like counter, is rewritten by every accessor; Event declares its own fields
     * of the same names, which are separate.
     */
    private static int sequence = 1;
    private static int counter;

    public BaseEvent(final boolean isActive, final Category state, final short kind) {
        super();
        this.active = isActive;
        this.state = state;
        this.kind = kind;
    }

    public abstract short getCode();

    public abstract boolean handle(final String s, final AndroidContext androidContext);

    public final Category getState() {
        // ((m|3)<<1)-(m^3) equals m+3. From the initial sequence 1: n=10, counter=10, n is even so
        // the state is returned, and sequence becomes 13.
        final int n = BaseEvent.sequence + 9;
        final int m = n % 128;
        BaseEvent.counter = m;
        if (n % 2 == 0) {
            final Category state = this.state;
            final int next = ((m | 3) << 1) - (m ^ 3);
            BaseEvent.sequence = next % 128;
            return state;
        }
        throw null;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public final short getKind() {
        final int current = BaseEvent.counter;
        final int n = ((current | 0x63) << 1) - (current ^ 0x63);
        final int m = n % 128;
        BaseEvent.sequence = m;
        final short kind = this.kind;
        final int next = (m & 0x13) + (m | 0x13);
        BaseEvent.counter = next % 128;
        return kind;
    }

    public final void setState(final Category state) {
        final int current = BaseEvent.sequence;
        final int n = (current ^ 1) + ((current & 1) << 1);
        BaseEvent.counter = n % 128;
        // The state is stored before the parity check, so it is already changed whatever the check
        // decides.
        this.state = state;
        final int next = (current ^ 0x47) + ((current & 0x47) << 1);
        BaseEvent.counter = next % 128;
        if (next % 2 != 0) {
            // deliberate trap on the odd path
            final int trap = 15 / 0;
        }
    }

    public final boolean isActive() {
        final int current = BaseEvent.sequence;
        // Equals current+53. From sequence 1: n=54 is even; k=119 is odd; p=119+105=224 is even,
        // so an active READY event returns true.
        final int n = (current ^ 0x35) + ((current & 0x35) << 1);
        final int m = BaseEvent.counter = n % 128;
        if (n % 2 != 0) {
            throw null;
        }
        // Only an event built active and in READY can reach the true return; every other case goes
        // to the false path below.
        if (this.active) {
            final int k = m + 65;
            BaseEvent.sequence = k % 128;
            if (k % 2 == 0) {
                throw null;
            }
            if (this.state == Category.READY) {
                final int latest = BaseEvent.sequence;
                final int p = (latest & 0x69) + (latest | 0x69);
                BaseEvent.counter = p % 128;
                if (p % 2 == 0) {
                    return true;
                }
                throw null;
            }
        }
        final int latest = BaseEvent.counter;
        final int q = ((latest | 0x61) << 1) - (latest ^ 0x61);
        BaseEvent.sequence = q % 128;
        if (q % 2 != 0) {
            return false;
        }
        throw null;
    }
}
