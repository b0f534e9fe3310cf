/*
 * Wraps one int that is read through getValue.
 */
package app.task;

public final class IntBox {
    // Parity counter steering which path runs.
    private static int flowState = 1;

    private final int value;

    public IntBox(int value) {
        this.value = value;
    }

    public final int getValue() {
        // (s | 121) * 2 - (s ^ 121) equals s + 121; flowState is 1 and is never reassigned here,
        // so 122 is even and the value is returned.
        boolean branch = ((((flowState | 121) << 1) - (flowState ^ 121)) % 2 == 0);
        if (branch) {
            return value;
        }
        throw new NullPointerException();
    }
}
