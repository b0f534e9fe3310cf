/*
 * Contract for receiving an operation's outcome: an Event result or a Mode error.
 */
package u2.keymode;

import app.token.Event;

public interface Callback2
{
    void onResult(Event result);
    void onError(Mode error);
}
