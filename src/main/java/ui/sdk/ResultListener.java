/*
 * Callback contract that receives a session's final status together with its result.
 */
package ui.sdk;

public interface ResultListener {
    void onResult(SessionStatus status, SessionResult result);
}
