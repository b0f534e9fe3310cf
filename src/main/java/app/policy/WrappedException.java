/*
 * Checked exception that carries a message along with the underlying cause it wraps.
 */
package app.policy;

public final class WrappedException extends Exception {
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
