/*
 * No-op PushAuthenticationRequestListener: both callbacks ignore their arguments and return at
 * once. The class is not final, so a subclass can override only the callback it needs.
 */
package fr.welvivik.sdk.sca;

import android.content.Context;

public class DefaultPushAuthenticationRequestListener implements PushAuthenticationRequestListener
{
    @Override
    public void onPushAuthenticationRequest(Context context, PushAuthenticationRequest pushAuthenticationRequest)
    {
        // do nothing
    }

    @Override
    public void onPushAuthenticationResponse(Context context, String requestId, PushAuthenticationResult pushAuthenticationResult)
    {
        // do nothing
    }
}
