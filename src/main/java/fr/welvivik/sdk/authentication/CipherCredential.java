package fr.welvivik.sdk.authentication;

import javax.crypto.Cipher;

/**
 * Credential holding a {@link Cipher}.
 */
public final class CipherCredential extends AuthenticationCredential
{
    /**
     * Never assigned in the code shown, so getCipher returns null unless set elsewhere.
     */
    private Cipher cipher;

    public final Cipher getCipher()
    {
        return cipher;
    }
}
