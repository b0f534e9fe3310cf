/*
 * Turns the session that OfferSelector picks from a callback registry into a CardRecord, which
 * create returns as an ItemSet. The record's shape depends on whether the session is active and
 * whether its profile is a payment.
 */
package app.card.records;

import app.account.Account;
import u2.callback.Creator;
import app.items2.ItemSet;
import app.loader2.CallbackRegistry;
import app.policy.AbstractSession;
import app.policy.AccessPolicy;
import app.token.Event;
import app.transaction.Transaction;

public final class ResponseAdapter implements Creator {
    private final OfferSelector resolver;

    public ResponseAdapter(final Account account,
                       final AccessPolicy policy,
                       final Transaction transaction) {
        // The selector is built once here and reused by every buildModel call.
        this.resolver = new OfferSelector(account, policy, transaction);
    }

    @Override
    public final ItemSet create(final CallbackRegistry registry) {
        return buildModel(registry);
    }

    public final CardRecord buildModel(final CallbackRegistry registry) {
        final SessionInfo info = resolver.select(registry);
        // An inactive session gives a disabled record carrying only the session's records.
        if (!info.isActive()) {
            return new CardRecord(false, info.getRecords(), null, null, null);
        }

        final AbstractSession profile = info.getProfile();
        // A payment profile gives an enabled record with the profile but no event data or
        // timestamp.
        if (profile.payment()) {
            return new CardRecord(true, null, profile, null, null);
        }

        final Event event = info.getSession();
        return new CardRecord(true, null, profile, event.getData(), event.getTimestamp());
    }
}
