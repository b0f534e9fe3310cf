/*
 * Wraps a Cipher as an authentication credential; getCipher returns the same instance the
 * constructor received, with no null check.
 */
package fr.welvivik.sdk.authentication;

import javax.crypto.Cipher;

/**
 * Credential holding a {@link Cipher}.
 */
public final class CipherCredential extends AuthenticationCredential
{
    private Cipher cipher;

    public CipherCredential(Cipher cipher)
    {
        this.cipher = cipher;
    }

    public final Cipher getCipher()
    {
        return cipher;
    }
}
