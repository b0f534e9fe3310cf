/*
 * Exposes ScreenUnlockReceiver under this package without adding any behaviour.
 */
package fr.welvivik.exposed;

import app.screen.ScreenUnlockReceiver;

public final class WelvivikCompatScreenUnlockReceiver extends ScreenUnlockReceiver {
}
