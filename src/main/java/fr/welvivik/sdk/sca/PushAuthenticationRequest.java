package fr.welvivik.sdk.sca;

import app.ads.response.AdResponse;

import java.util.Arrays;

/**
 * Represents a push authentication request.
 */
public final class PushAuthenticationRequest
{
    /**
     * All getters read through to this response on each call, so values are never cached here.
     */
    private final AdResponse response;

    public PushAuthenticationRequest(AdResponse response)
    {
        this.response = response;
    }

    /**
     * Get the id of the push authentication request.
     *
     * @return The id of the push authentication request.
     */
    public final String getId()
    {
        return response.getIdentifier();
    }

    /**
     * Get the name of the requested customer authentication pattern.
     *
     * @return The name of the requested customer authentication pattern.
     */
    public final String getName()
    {
        return response.getName();
    }

    /**
     * Get the issuer data.
     *
     * @return The issuer data.
     */
    public final byte[] getIssuerData()
    {
        // Returns whatever array the response yields; toString prints it element by element with
        // Arrays.toString.
        return response.getPayload();
    }

    /**
     * Get the expiry timestamp.
     *
     * @return the expiry timestamp.
     */
    public final long getExpiryTimestamp()
    {
        return response.getExpiry();
    }

    @Override
    public final String toString()
    {
        // No null guards here, unlike Card; a null id or name is printed as "null".
        return "PushAuthenticationRequest{" +
               "id=" + getId() +
               ", customerAuthenticationPatternName=" + getName() +
               ", issuerData=" + Arrays.toString(getIssuerData()) +
               ", expiryTimestamp=" + getExpiryTimestamp() +
               '}';
    }
}
