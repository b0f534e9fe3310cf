/*
 * Final, narrower DecodeException subtype that only forwards its message.
 */
package app.expiry;

public final class ValueDecodeException extends DecodeException {
    public ValueDecodeException(String message) {
super(message);
}
}
