package screen.state;

import android.content.Context;

import app.core.ExecutionGuard;

final class FallbackStateCheck implements ScreenStateCheck {

    private static int flowIndex;
    private static int flowSeed = 1;
    private static char[] chars = {};
    private static char separator = '\u0005';

    @Override
    public final boolean isAvailable(Context context) {
        int step = flowSeed + 47;
        flowIndex = step % 128;
        ExecutionGuard.isBlocked();
        int nextStep = flowSeed + 121;
        flowIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            return true;
        }
        // Throws ArithmeticException.
        int result = 77 / 0;
        return true;
    }

}
