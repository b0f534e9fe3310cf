package fr.welvivik.sdk.authentication;

/**
 * Represents an authentication credential.
 */
public abstract class AuthenticationCredential
{
}
