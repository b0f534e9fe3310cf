package com.soltefen.mobile.crypto;

/**
 * One key's operations: encrypting the data the SDK sends, encrypting a key for the collector,
 * or deriving a keyed hash (the challenge key).
 */
public interface DataCipher {
    byte[] encryptBytes(byte[] data);

    byte[] encryptString(String data);

    /** The encrypted bytes, Base64 (no wrap). */
    String encryptToString(byte[] data);

    /** A keyed hash of the text, Base64 (no wrap). */
    String deriveKey(String text);
}
