package com.valvinia.payments.paymentsapp.utils.keystore.spec;

/***
 * Describes an RSA cipher transformation and the parameters used to generate its key.
 *
 */
public interface CipherSpec {

    /**
     * Plaintext bytes for each encrypted block; encrypt() uses it when the cipher reports 0.
     */
    public int getBlockSize();

    public String getPadding();

    /**
     * Key generation uses these digests only when the array is non-empty.
     */
    public String[] getDigests();

    public String getTransformation();
}
