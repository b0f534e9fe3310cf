package fr.welvivik.sdk.authentication;

/**
 * The credential used for the authentication type {@link AuthenticationType#Consent}.
 *
 * @see AuthenticationType#Consent
 */
public final class ConsentCredential extends AuthenticationCredential
{
}
