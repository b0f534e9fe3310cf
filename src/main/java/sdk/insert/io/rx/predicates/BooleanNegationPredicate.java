package sdk.insert.io.rx.predicates;

import io.reactivex.functions.Predicate;

/**
 * Predicate which passes when the provided boolean value is false.
 */
public class BooleanNegationPredicate implements Predicate {

    /**
     * Negates the provided state.
     *
     * @param state the state to negate
     * @return negated state
     */
    public boolean negate(final Boolean state) {
        // Unboxing throws NullPointerException when state is null.
        return !state;
    }

    /**
     * Returns the negation of the provided boolean.
     *
     * @param t a param to check
     * @return boolean
     */
    @Override
    public boolean test(final Object t) {
        // Throws ClassCastException for non-Boolean items.
        return negate((Boolean) t);
    }

}
