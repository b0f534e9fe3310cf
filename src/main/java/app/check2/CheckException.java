/*
 * Checked exception that only passes its message string to Exception.
 */
package app.check2;

final class CheckException extends Exception {
    CheckException(String str) {
        super(str);
    }
}
