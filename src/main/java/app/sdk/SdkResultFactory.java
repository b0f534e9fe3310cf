/*
 * Asks a PaymentFactory for a transaction decision and wraps it in an Outcome, or in a NO_DECISION
 * outcome when none comes back; counter steps on seed and index choose between returning and
 * throwing.
 */
package app.sdk;

import android.content.Context;

import java.util.Date;

import app.callback.PaymentFactory;
import app.core.ExecutionGuard;
import app.policy.AbstractSession;
import app.transaction.TransactionDetails;
import fr.welvivik.sdk.authentication.CardInfo;
import fr.welvivik.sdk.transaction.TransactionDecision;

public final class SdkResultFactory {
    private static int index = 1;
    private static int seed;
    private static char[] charArray = {};
    private static boolean enabled = true;
    private static boolean available = true;

    public static Outcome createResult(Context context, PaymentFactory paymentCreator, AbstractSession session, Date date, TransactionDetails<?> details) {
        // From seed 0, next is 87, which is odd, so the call proceeds; seed changes only on the
        // null-decision path and stays even.
        int next = seed + 87;
        index = next % 128;

        // An even counter value takes the NullPointerException path.
        if (next % 2 == 0) {
            ExecutionGuard.isBlocked();
            throw null;
        }

        ExecutionGuard.isBlocked();
        // Without a session, the factory receives a null CardInfo.
        CardInfo cardInfo = session != null ? new CardInfo(session) : null;
        TransactionDecision decision = paymentCreator.create(context, cardInfo, date, details);

        if (decision == null) {
            ExecutionGuard.isBlocked();

            Outcome failureResult = new Outcome(Outcome.Status.NO_DECISION);
            // With index 87, after is 150, which is even, so the outcome is returned and seed
            // becomes 22.
            int after = index + 63;
            seed = after % 128;
            if (after % 2 == 0) {
                return failureResult;
            }
            throw null;
        }

        return new Outcome(decision);
    }
}
