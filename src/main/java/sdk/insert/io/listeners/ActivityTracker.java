package sdk.insert.io.listeners;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import com.trello.rxlifecycle2.RxLifecycle;

import sdk.insert.io.rx.callback.LifecycleStateCombiner;
import sdk.insert.io.rx.predicates.EventMatchPredicate;
import sdk.insert.io.utilities.ActivityHolder;
import sdk.insert.io.utilities.ActivityViewUtils;

/**
 * Tracks Activity objects within the application lifecycle
 */
public final class ActivityTracker {
    private static volatile ActivityTracker instance;

    private final BehaviorSubject<com.trello.rxlifecycle2.android.ActivityEvent> stateSubject = BehaviorSubject.create();

    /**
     * The same list instance is mutated and re-emitted, so subscribers share it and see later
     * changes.
     */
    private final BehaviorSubject<ArrayList<Activity>>  activities = BehaviorSubject.createDefault(new ArrayList<Activity>());
    private final BehaviorSubject<ActivityHolder<Activity>> focusedActivitySubject = BehaviorSubject.createDefault(new ActivityHolder<Activity>(null));
    private final BehaviorSubject<Boolean> resumed = BehaviorSubject.createDefault(true);
    private final AtomicBoolean skipResume = new AtomicBoolean(false);

    /**
     * Built during field initialization, after the subjects above; moving these fields below would
     * pass it streams over null subjects.
     */
    private final LifecycleStateCombiner lifecycleManager = new LifecycleStateCombiner(observeResume(), observePause(), observeCreate());

    private ActivityTracker() {
    }

    /** Gets the singleton instance */
    public static synchronized ActivityTracker getInstance() {
        if(instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /** Pushes an activity onto the stack */
    public synchronized void pushActivity(Activity activity) {
        // A pending skip is consumed by whichever of push or remove runs first, and that call does
        // nothing.
        if(!skipResume.getAndSet(false)) {
            ArrayList<Activity> tmpActivities = activities.getValue();
            tmpActivities.add(activity);
            activities.onNext(tmpActivities);
        }
    }

    /** Clears the focused activity if it has the given local class name */
    public synchronized void clearFocusedActivity(String sourceActivity) {
        ActivityHolder<Activity> focusedActivity = focusedActivitySubject.getValue();
        // Compares local class names, so another instance of the same activity class also clears
        // focus.
        if(!focusedActivity.isEmpty() &&
                focusedActivity.get()
                        .getLocalClassName()
                        .equals(sourceActivity)) {
            focusedActivitySubject.onNext(new ActivityHolder<Activity>(null));
        }
    }

    /** Emits a lifecycle event to the state subject */
    protected void emitLifecycleState(com.trello.rxlifecycle2.android.ActivityEvent state) {
        stateSubject.onNext(state);
    }

    /** Sets the current resumed state */
    public void setResumed(boolean set) {
        resumed.onNext(set);
    }

    /** Gets an observable of the current resumed state */
    public Observable<Boolean> getResumed() {
        return resumed;
    }

    /** Observes the top activity until a given lifecycle event */
    public Observable<Activity> observeTopActivity(com.trello.rxlifecycle2.android.ActivityEvent lifecycleState) {
        // Empty stacks are filtered out, so no value is emitted until an activity is pushed.
        return activities.filter(new Predicate<List<Activity>>() {
            @Override
            public boolean test(List<Activity> activities) throws Exception {
                return activities != null && !activities.isEmpty();
            }
        })
                .map(new Function<List<Activity>, Activity>() {
                    @Override
                    public Activity apply(List<Activity> activities) throws Exception {
                        return activities.get(activities.size() - 1);
                    }
                })
                .compose(RxLifecycle.bindUntilEvent(stateSubject, lifecycleState));
    }

    /** Removes an activity from the stack; the last removed one becomes the focused activity */
    public synchronized void removeActivity(Activity activity) {
        if(!skipResume.getAndSet(false)) {
            ArrayList<Activity> tmpActivities = activities.getValue();
            // Removes only the first equal entry; if the activity was never pushed the list stays
            // unchanged.
            tmpActivities.remove(activity);

            // The activity paused last is remembered as focused once the stack is empty, for
            // example when the app goes to background.
            if (tmpActivities.isEmpty()) {
                focusedActivitySubject.onNext(new ActivityHolder<>(activity));
            }

            activities.onNext(tmpActivities);
        }
    }

    /** Gets the focused activity */
    public synchronized Activity getFocusedActivity() {
        // Returns whatever the holder contains, null when nothing is focused.
        return focusedActivitySubject.getValue().get();
    }

    /** Skips the next push or removal of an activity */
    public synchronized void skipNextResume() {
        // Used so one resume/pause pair can leave the stack untouched; the flag is cleared on its
        // next read.
        skipResume.set(true);
    }

    /** Gets a stream of resume events */
    public Observable<com.trello.rxlifecycle2.android.ActivityEvent> observeResume() {
        // Shares stateSubject, so a late subscriber first receives the last emitted state if it
        // matches.
        return getStateSubject().filter(new EventMatchPredicate(com.trello.rxlifecycle2.android.ActivityEvent.RESUME));
    }

    /** Gets a stream of pause events */
    public Observable<com.trello.rxlifecycle2.android.ActivityEvent> observePause() {
        return getStateSubject().filter(new EventMatchPredicate(com.trello.rxlifecycle2.android.ActivityEvent.PAUSE));
    }

    /** Gets a stream of create events */
    public Observable<com.trello.rxlifecycle2.android.ActivityEvent> observeCreate() {
        return getStateSubject().filter(new EventMatchPredicate(com.trello.rxlifecycle2.android.ActivityEvent.CREATE));
    }

    /** Gets an observable of the lifecycle events */
    public Observable<com.trello.rxlifecycle2.android.ActivityEvent> getStateSubject() {
        return stateSubject;
    }

    /** Gets the name of the top activity */
    public String getTopActivityName() {
        Activity topActivity = getTopActivity();
        if(topActivity == null) {
            return null;
        }
        return topActivity.getLocalClassName();
    }

    /** Gets the top activity */
    public Activity getTopActivity() {
        List<Activity> tmpActivity = activities.getValue();
        // Last element is the most recently resumed activity; null when none are tracked.
        return tmpActivity.isEmpty() ? null : tmpActivity.get(tmpActivity.size() - 1);
    }

    /** Gets the current active activities in the app */
    public List<Activity> getActivities() {
        // Returns the live list, not BehaviorSubject copy; changing it changes the tracked stack.
        return activities.getValue();
    }

    /** Gets the current top activity view */
    public View getTopActivityView() {
        Activity topActivity = getTopActivity();
        if(topActivity != null) {
            return ActivityViewUtils.getView(topActivity);
        }
        return null;
    }
}
