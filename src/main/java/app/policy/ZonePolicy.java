/*
 * Session fixed to Level2.ZONE; the rest of its behavior comes from AbstractSession.
 */
package app.policy;

public final class ZonePolicy extends AbstractSession {

    public ZonePolicy() {
        super(Level2.ZONE);
    }

}
