/*
 * Holds a single static ScreenStateCheck chosen by selectChecker from a ConfigSource, and
 * isAvailable delegates to it. Until selectChecker assigns one, isAvailable returns false, so
 * selectChecker must be called first.
 */
package screen.state;

import android.content.Context;

import app.core.ExecutionGuard;

public final class ScreenStateRegistry {

    /**
     * Null until a FALLBACK, DISPLAY or KEYGUARD source is selected; it is replaced on each
     * matching call.
     */
    private static ScreenStateCheck checker;
    private static int flowIndex;
    private static int flowSeed = 1;

    public static boolean isAvailable(Context context) {
        ScreenStateCheck current = checker;
        if (current != null) {
            boolean available = current.isAvailable(context);
            ExecutionGuard.isBlocked();
            return available;
        }
        int step = flowSeed + 9;
        flowIndex = step % 128;
        ExecutionGuard.isBlocked();
        int nextStep = flowIndex + 63;
        flowSeed = nextStep % 128;
        return false;
    }

    public static void selectChecker(ConfigSource configSource) {
        int step = flowSeed + 67;
        flowIndex = step % 128;
        ExecutionGuard.isBlocked();
        if (step % 2 != 0) {
            // Throws ArithmeticException.
            int reflectiveOffset = 13 / 0;
        }
        // Any other source hits default and leaves the previous checker in place.
        switch (configSource) {
            case FALLBACK:
                checker = new FallbackStateCheck();
                return;
            case DISPLAY:
                checker = new DisplayStateCheck();
                return;
            case KEYGUARD:
                checker = new KeyguardStateCheck();
                int nextStep = flowSeed + 69;
                flowIndex = nextStep % 128;
                return;
            default:
                return;
        }
    }
}
