package fr.welvivik.sdk.sca;

import android.content.Context;

/**
 * Listener for the push authentication request and response.
 */
public interface PushAuthenticationRequestListener
{
    /**
     * Notifies that a new push authentication request has just been received.
     *
     * @param context                   A valid context.
     * @param pushAuthenticationRequest The push authentication request that it received.
     */
    void onPushAuthenticationRequest(Context context, PushAuthenticationRequest pushAuthenticationRequest);

    /**
     * Notifies the outcome of a {@link PushAuthenticationRequest} that was not answered by this listener.
     *
     * @param context           A valid context.
     * @param oobId             The id of the push authentication request.
     * @param responseAvailable {@link PushAuthenticationResult#CancelledBySender} if the sender has cancelled this push authentication, {@link PushAuthenticationResult#OtherResponded} if another receiver responded.
     */
    void onPushAuthenticationResponse(Context context, String oobId, PushAuthenticationResult responseAvailable);
}
