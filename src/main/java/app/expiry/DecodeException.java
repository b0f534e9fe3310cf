/*
 * Checked exception that carries only a message, passed to Exception.
 */
package app.expiry;

public class DecodeException extends Exception {
    public DecodeException(String message) {
super(message);
}
}
