/*
 * Decides whether a session may act on a transaction by running a fixed sequence of checks and
 * returning the first result that applies. A session without the ENABLED cache key, or not in
 * ACTIVE mode, is denied at once. Next, a subclass rule match returns MATCHED_RULE. Otherwise the
 * session's primary role must pass the role check and the subclass owner check must pass to be
 * GRANTED.
 */
package app.policy;

import app.account.Account;
import app.core.ExecutionGuard;
import app.transaction.TransactionDetails;

public abstract class AccessPolicy {

    private final Account ownerId;

    public AccessPolicy(Account ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public final Result checkAccess(AbstractSession session,
                                    TransactionDetails details) {

        if (!session.getKeys().contains(CachePolicy.ENABLED)) {
            ExecutionGuard.trace();
            return Result.DENIED;
        }

        if (session.getMode() != Level.ACTIVE) {
            ExecutionGuard.trace();
            return Result.DENIED;
        }

        if (matchesRule(session, details)) {
            ExecutionGuard.trace();
            return Result.MATCHED_RULE;
        }

        // Without a primary there is no role to check, so the session is denied; unlike the other
        // exits, this one skips the trace call.
        if (session.getPrimary() == null) {
            return Result.DENIED;
        }

        if (isAllowed(session.getPrimary().getRole(), details)
                && matchesOwner(session, details)) {

            ExecutionGuard.trace();
            return Result.GRANTED;
        }

        ExecutionGuard.trace();
        return Result.DENIED;
    }

    public abstract boolean matchesRule(AbstractSession session,
                                        TransactionDetails info);

    public abstract boolean matchesOwner(AbstractSession session,
                                         TransactionDetails info);

    private boolean isAllowed(Role role,
                              TransactionDetails details) {

        // When the transaction's money equals the owner account, any role passes; null money goes
        // on to the activity-based role rules.
        if (details.getMoney() != null && details.getMoney().equals(ownerId)) {
            return true;
        }

        // Inactive details also accept the limited role
        if (!details.isActive()) {
            return role.equals(Role.FULL) || role.equals(Role.LIMITED);
        }

        return role.equals(Role.FULL);
    }
}
