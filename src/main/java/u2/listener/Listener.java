package u2.listener;

import app.policy.Level2;
import u2.keymode.Mode;

/**
 * Told how a request for a credential level ended: handled, or turned away with its mode and
 * message.
 */
public interface Listener {

    void handleEvent(Level2 level);

    void dispatchEvent(Level2 level, Mode mode, String message);
}
