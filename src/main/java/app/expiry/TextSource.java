/*
 * Interface whose implementors supply a text label through one method.
 */
package app.expiry;

public interface TextSource {
    String label();
}
