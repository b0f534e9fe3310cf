/*
 * Checked error carrying an integer code, a message and an optional cause; ErrorFactory builds
 * them from its code constants and message table.
 */
package app.auth.arcotid;

import common.CodedException;

public class AccountException extends CodedException {

    public AccountException(final int errorCode,
                            final String message,
                            final Throwable cause) {
        super(errorCode,
                message,
                cause);
    }
}
