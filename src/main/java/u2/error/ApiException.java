/*
 * Checked exception raised while building a request or handling a response; it carries a message
 * and an optional cause.
 */
package u2.error;

public final class ApiException extends Exception {

    public ApiException(String msg) {
        super(msg);
    }

    public ApiException(String msg, Throwable th) {
        super(msg, th);
    }
}
