package fr.welvivik.sdk.authentication;

import app.token.Envelope;

/**
 * A credential the issuer signed: the payload, its signature and the nonce it was signed with.
 */
public final class SignedCredential extends AuthenticationCredential {
    private final Envelope envelope;
    private final Envelope signedEnvelope;
    private final byte[] nonce;

    public SignedCredential(byte[] payload, byte[] signature, byte[] nonce) {
        this.envelope = new Envelope(payload);
        this.signedEnvelope = new Envelope(signature);
        this.nonce = nonce;
    }

    public Envelope getEnvelope() {
        return envelope;
    }

    public Envelope getSignedEnvelope() {
        return signedEnvelope;
    }

    public byte[] getNonce() {
        return nonce;
    }

    /** A payload and a signature are both required. */
    public boolean isValid() {
        return envelope.isValid() && envelope.getLength() > 0 && signedEnvelope.isValid() && signedEnvelope.getLength() > 0;
    }
}
