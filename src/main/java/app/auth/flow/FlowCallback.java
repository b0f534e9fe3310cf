/*
 * Receives a flow's outcome: a controller, or onDone when connecting fails.
 */
package app.auth.flow;

import app.ads.AdController;

public interface FlowCallback {
    void onResult(AdController result);

    void onDone();
}
