/*
 * Session fixed to Level2.WALLET; the rest of its behavior comes from AbstractSession.
 */
package app.policy;

public final class WalletPolicy extends AbstractSession {

    public WalletPolicy() {
        super(Level2.WALLET);
    }
}
