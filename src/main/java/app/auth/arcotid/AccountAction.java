/*
 * Unit of work run by AccountManager.execute, which reports its failures as AccountException.
 */
package app.auth.arcotid;

abstract class AccountAction {
    public abstract Object run()
            throws Exception;
}
