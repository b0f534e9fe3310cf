/*
 * Wraps an Action as a checked exception whose message is the action's name, and returns that
 * action through an accessor gated by a parity test on static counters.
 */
package app.transaction;

import app.callback.Action;

public final class ErrorCodeException extends Exception {
    private final Action errorCode;
    // Counters that drive the opaque parity check in the accessor
    private static int flowState = 1;
    private static int flowCheck = 0;

    public ErrorCodeException(Action errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    /**
     * flowCheck is never written in this class, so check stays 0 and next is 0+29=29, which is
     * odd, so errorCode is returned.
     */
    public final Action getErrorCode() {
        int check = flowCheck;
        int sum = (check ^ 0x23) + ((check & 0x23) << 1);
        flowState = sum % 128;
        int parity = sum % 2;
        Action result = this.errorCode;
        int next = (check ^ 0x1d) + ((check & 0x1d) << 1);
        flowState = next % 128;
        if ((next % 2 == 0 ? 75 : 18) == 18) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
