/*
 * Final receiver of session outcomes; both methods get requireConfirm as isCompleted.
 */
package app.auth.flow;

import app.ads.AdController;

public interface ResultSink {
    void setFinished(boolean isCompleted);

    void deliverResult(AdController res, boolean isCompleted);
}
