/*
 * Central source of AccountException instances, made up of integer code constants, a static table
 * mapping each code to its message, and three builders. createError and newErrorWithCause take the
 * message from the table, while newError takes one from the caller, and only newErrorWithCause
 * attaches a cause. The codes fall into groups: 1 for internal failures, 11 to 14 for storage, 31
 * to 38 for invalid input, and 41 to 45 for processing.
 */
package app.auth.arcotid;

import java.util.Hashtable;

public class ErrorFactory {

    public static final int INTERNAL_ERROR = 1;
    public static final int ERROR_WRITING_ACCOUNT = 11;
    public static final int ERROR_READING_ACCOUNT = 12;
    public static final int ERROR_DELETING_ACCOUNT = 13;
    public static final int ERROR_ACCESSING_STORE = 14;
    public static final int INVALID_BASE64_ARCOTID = 32;
    public static final int INVALID_NAMESPACE = 31;
    public static final int INVALID_PASSWORD = 35;
    public static final int INVALID_ACCOUNT_IDENTIFIER = 33;
    public static final int INVALID_CHALLENGE = 36;
    public static final int INVALID_ATTRIBUTE = 38;
    public static final int INVALID_ACCOUNT = 34;
    public static final int DEVLOCK_ERROR = 41;
    public static final int CRYPT_ERROR = 42;
    public static final int ASN1_READER_ERROR = 43;
    public static final int ASN1_WRITER_ERROR = 44;
    public static final int UTF8_ERROR = 45;
    /**
     * Keys are boxed Integer codes, filled once by the static initializer before any builder can
     * run.
     */
    private static Hashtable messages = new Hashtable();

    static {
        ErrorFactory.messages.put(INTERNAL_ERROR, "An internal error has occurred");
        ErrorFactory.messages.put(ERROR_WRITING_ACCOUNT, "Error writing account");
        ErrorFactory.messages.put(ERROR_READING_ACCOUNT, "Error reading account");
        ErrorFactory.messages.put(ERROR_DELETING_ACCOUNT, "Error deleting account");
        ErrorFactory.messages.put(ERROR_ACCESSING_STORE, "Error accessing storage");
        ErrorFactory.messages.put(INVALID_BASE64_ARCOTID, "Invalid base64 ArcotID");
        ErrorFactory.messages.put(INVALID_NAMESPACE, "Invalid namespace");
        ErrorFactory.messages.put(INVALID_PASSWORD, "Invalid password");
        ErrorFactory.messages.put(INVALID_ACCOUNT_IDENTIFIER, "Invalid account identifier");
        ErrorFactory.messages.put(INVALID_CHALLENGE, "Invalid base64 challenge");
        ErrorFactory.messages.put(INVALID_ATTRIBUTE, "Invalid attribute");
        ErrorFactory.messages.put(INVALID_ACCOUNT, "Invalid account");
        ErrorFactory.messages.put(DEVLOCK_ERROR, "Error doing device locking");
        ErrorFactory.messages.put(CRYPT_ERROR, "Error doing crypto operation");
        ErrorFactory.messages.put(ASN1_READER_ERROR, "Error reading ASN1");
        ErrorFactory.messages.put(ASN1_WRITER_ERROR, "Error writing ASN1");
        ErrorFactory.messages.put(UTF8_ERROR, "Error using UTF-8 encoding");
    }

    /**
     * For example, createError(INVALID_ATTRIBUTE) gives code 38 with the message "Invalid
     * attribute".
     */
    public static AccountException createError(final int errorCode) {
        return ErrorFactory.newError(errorCode,
                ErrorFactory.messageFor(errorCode));
    }

    /**
     * The message is used exactly as given and need not match the table.
     */
    public static AccountException newError(final int errorCode,
                                            final String message) {
        return new AccountException(errorCode,
                message,
                null);
    }

    public static AccountException newErrorWithCause(final int errorCode,
                                                     final Throwable cause) {
        return new AccountException(errorCode,
                ErrorFactory.messageFor(errorCode),
                cause);
    }

    /**
     * A code missing from the table, such as 99, falls back to the INTERNAL_ERROR text, while the
     * builders keep the code itself.
     */
    private static String messageFor(final int errorCode) {
        final Object value = ErrorFactory.messages.get(errorCode);
        if (value == null) {
            return "An internal error has occurred";
        }
        return value.toString();
    }
}
