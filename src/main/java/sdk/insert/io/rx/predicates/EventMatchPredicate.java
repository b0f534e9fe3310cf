package sdk.insert.io.rx.predicates;

import q2.m.a.e.a;

import s2.a.y.i;

/**
 * Small predicate to test if event of {@code type} {@link a} matches the given {@code event}.
 *
 */
public final class EventMatchPredicate implements i<Object> {

    private a event;

    /**
     * Default public constructor.
     *
     * @param event event to match
     */
    public EventMatchPredicate(final a event) {
        this.event = event;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean test(final Object t) {
        // A null item returns false; any other type that is not an a throws ClassCastException.
        final a comparable = (a) t;
        return comparable != null && comparable.equals(event);
    }
}
