package sdk.insert.io.rx.predicates;

import android.app.Activity;

import io.reactivex.functions.Predicate;

import sdk.insert.io.events.ActivityModel;
import sdk.insert.io.events.EventsManager;
import sdk.insert.io.utilities.ActivityViewUtils;

/**
 * Use when for example you have to test if current {@link android.app.Activity} has a {@link android.widget.ListView}.
 */
public class ActivityListViewPredicate implements Predicate<Object> {

    private final Activity activity;

    /**
     * Default public constructor.
     *
     * @param activity that **may be** null.
     */
    public ActivityListViewPredicate(final Activity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     * <p/>
     */
    @Override
    public boolean test(final Object o) {
        if (activity != null) {
            // The model is looked up by the activity's local class name; when no model is
            // registered under that name the predicate fails.
            final ActivityModel activityModel = EventsManager.getInstance().getActivityModelByName(activity.getLocalClassName());
            if (activityModel != null) {
                // Checks the current root view on every test, so the result follows the live view
                // hierarchy rather than a value cached earlier.
                activityModel.checkIfListViewExists(ActivityViewUtils.getRootView(activity));
                return activityModel.hasListView();
            }

            return false;
        }

        return false;
    }
}
