/*
 * Resolves an event to a session and, when that session allows it, records the event in a
 * CallbackRegistry and notifies an optional Listener. load finds the session through AppRegistry
 * and asks it for a Kind status under the stored CachePolicy and flag. Any status other than
 * ALLOWED is returned at once, and nothing is recorded. Local events are stored and announced on
 * the spot. Other events go to session.dispatch with a callback that stores the loaded event on
 * success or reports the Mode to the listener on failure. Subclasses only supply constructor
 * arguments, since load is final.
 */
package app.loader2;

import android.content.Context;

import app.core.ExecutionGuard;
import u2.keymode.Callback2;
import u2.keymode.Mode;
import u2.listener.Listener;
import app.policy.AbstractSession;
import app.policy.AppRegistry;
import app.policy.CachePolicy;
import app.policy.RequestSender;
import app.token.Event;
import app.token.Kind;

/**
 * BaseLoader is an abstract foundation for loading operations: it resolves an event through
 * its session and records the result in a {@link CallbackRegistry}.
 */
public abstract class BaseLoader {
    /**
     * Static and shared by every loader; each write takes a value modulo 128, so both stay between
     * 0 and 127.
     */
    private static int branchCounter = 0;
    private static int branchState = 1;
    private final CachePolicy policy;
    private final boolean flag;

    /**
     * @param key    identifier of the loader configuration; not stored
     * @param policy cache policy used when resolving the session status
     * @param flag   forwarded to the session when resolving and dispatching
     */
    public BaseLoader(String key, CachePolicy policy, boolean flag) {
        this.policy = policy;
        this.flag = flag;
    }

    /**
     * Returns the session's status, or NO_SESSION when findSession finds nothing. For dispatched
     * events the status comes back once dispatch returns, so the registry entry appears only when
     * onResult runs.
     */
    public final Kind load(Context context, CallbackRegistry registry,
                                     Event event, Listener listener) {
        ExecutionGuard.isBlocked();

        // Created per call and handed to the RequestSender below; the session lookup itself goes
        // through the static findSession.
        AppRegistry appRegistry = new AppRegistry();

        AbstractSession session = AppRegistry.findSession(event);
        if (!(session == null)) {

            Kind status = session.resolveStatus(event, policy, flag);

            // Stopping here on any status other than ALLOWED means neither dispatch, the registry
            // nor the listener ever sees that event.
            if (status != Kind.ALLOWED) {
                int step = branchCounter + 35;
                branchState = step % 128;
                int parity = step % 2;
                ExecutionGuard.isBlocked();
                return status;
            }
            ExecutionGuard.isBlocked();

            // Local events are recorded directly; all others are dispatched through the session.
            if (event.getOrigin() != Event.Kind.LOCAL) {

                session.dispatch(context, event, new Callback2() {
                    private static int resultCounter = 0;
                    private static int resultState = 1;

                    @Override
                    public final void onResult(Event loaded) {
                        ExecutionGuard.isBlocked();
                        // Stores the event handed back by the session, not the requested one, so
                        // the loaded event's key decides which registry entry it replaces.
                        registry.put(loaded);
                        if (listener != null) {
                            int step = resultState + 39;
                            resultCounter = step % 128;
                            boolean odd = step % 2 != 0;
                            listener.handleEvent(loaded.getKey());
                            if (odd) {
                                throw null;
                            }
                        }
                        int step = resultCounter + 9;
                        resultState = step % 128;
                        int parity = step % 2;
                    }

                    @Override
                    public final void onError(Mode mode) {
                        int step = resultState + 71;
                        resultCounter = step % 128;
                        int parity = step % 2;
                        ExecutionGuard.isBlocked();
                        if (listener != null) {
                            int next = resultCounter + 99;
                            resultState = next % 128;
                            if (next % 2 == 0) {
                                listener.dispatchEvent(event.getKey(), mode, null);
                                throw null;
                            }
                            // No loaded event exists on failure, so the listener gets the original
                            // request's key together with the Mode supplied by the session.
                            listener.dispatchEvent(event.getKey(), mode, null);
                            int last = resultCounter + 51;
                            resultState = last % 128;
                            int lastParity = last % 2;
                        }
                    }
                }, new RequestSender(appRegistry, event.getKey()), flag);
            } else {
                int step = branchCounter + 29;
                branchState = step % 128;
                int parity = step % 2;
                ExecutionGuard.isBlocked();
                // Local events skip the session round trip: the request itself is stored and the
                // listener receives its key before load returns.
                registry.put(event);
                if (listener != null) {
                    listener.handleEvent(event.getKey());
                }
            }
            int step = branchState + 85;
            branchCounter = step % 128;
            int parity = step % 2;
            return status;
        }
        int step = branchCounter + 75;
        branchState = step % 128;
        if (step % 2 != 0) {
            ExecutionGuard.isBlocked();
            return Kind.NO_SESSION;
        }
        ExecutionGuard.isBlocked();
        Kind status = Kind.NO_SESSION;
        throw null;
    }
}
