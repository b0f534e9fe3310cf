package sdk.insert.io.rx.predicates;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Predicate;

/**
 * Small predicate to test if event of {@code type} {@link ActivityEvent} matches the given {@code event}.
 *
 */
public final class EventMatchPredicate implements Predicate<Object> {

    private ActivityEvent event;

    /**
     * Default public constructor.
     *
     * @param event event to match
     */
    public EventMatchPredicate(final ActivityEvent event) {
        this.event = event;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean test(final Object t) {
        // A null item returns false; any other type that is not an ActivityEvent throws ClassCastException.
        final ActivityEvent comparable = (ActivityEvent) t;
        return comparable != null && comparable.equals(event);
    }
}
