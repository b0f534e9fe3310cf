/*
 * Contract for content exposed as bytes, with checks for validity and for carried values.
 */
package app.payload;

public interface Payload {

    boolean isValid();

    byte[] getBytes();

    boolean hasValues();
}
