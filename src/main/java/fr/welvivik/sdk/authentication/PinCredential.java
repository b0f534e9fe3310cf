package fr.welvivik.sdk.authentication;

import app.token.Envelope;

/**
 * Credential holding a pin block.
 */
public final class PinCredential extends AuthenticationCredential
{
    private final Envelope envelope;

    /**
     * The raw pin block bytes are wrapped in an Envelope at construction.
     */
    public PinCredential(byte[] bit)
    {
        this.envelope = new Envelope(bit);
    }

    public final Envelope getPinBlock()
    {
        return envelope;
    }

    // The pin block must be valid and hold 4 to 8 digits.
    public final boolean isPinLengthValid()
    {
        int length = envelope.getLength();
        // A pin block of length 3 or 9 fails even if valid; 4 and 8 pass.
        return envelope.isValid() && length >= 4 && length <= 8;
    }
}
