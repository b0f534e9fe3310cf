package sdk.insert.io.rx.predicates;

import io.reactivex.functions.Predicate;

import sdk.insert.io.events.EventsManager;

/**
 * A predicate for checking if there are any view manipulations for the
 * specified activity.
 */
public class ViewManipulationPredicate implements Predicate<Object> {

    private final String activityName;

    /**
     * Default public constructor.
     *
     * @param activityName specifies the activity name
     */
    public ViewManipulationPredicate(final String activityName) {
        this.activityName = activityName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean test(final Object t) {
        // The isInited check comes before getInstance, so the manager is never queried before it
        // is set up; a null name always fails.
        return activityName != null && EventsManager.isInited() &&
                EventsManager.getInstance().hasViewManipulationsForActivity(activityName);
    }

}
