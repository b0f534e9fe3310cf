/*
 * Files a request in the registry under this sender's kind. It loads the registry request for the
 * context, puts the request keyed by kind.toString(), then saves it back. A null request or a
 * failed put saves nothing.
 */
package app.policy;

import android.content.Context;

import app.core.ExecutionGuard;
import u2.error.ApiException;
import u2.error.Request;

public final class RequestSender {

    private final AppRegistry factory;
    private final Level2 kind;

    public RequestSender(AppRegistry factory, Level2 kind) {
        this.factory = factory;
        this.kind = kind;
    }

    public final void sendRequest(Context context, Request request) {
        if (request == null) {
            return;
        }

        Request registryRequest = factory.load(context);
        try {
            registryRequest.put(kind.toString(), request);
        } catch (ApiException e) {
            ExecutionGuard.trace();
            return;
        }

        factory.save(context, registryRequest);
    }

}
