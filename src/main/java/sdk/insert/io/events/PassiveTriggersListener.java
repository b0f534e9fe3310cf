/*
 * Watches the app's current screen and runs passive inserts when its views or the auth state
 * change. Each activityStateChange call pushes a signal into a shared subject that feeds three
 * pipelines. Two of them run after a 24 ms quiet period or an activity creation, and apply or undo
 * text-based view manipulations. The third runs after a 500 ms quiet period, checks the top
 * activity and republishes it on a second subject. That second subject, merged with true values
 * from the auth-state stream, drives the screen-view and tooltip pipelines, which look up events
 * for the top activity and hand undispatched ones to InsertsManager. The private constructor of
 * the lazily created singleton builds all five pipelines once.
 */
package sdk.insert.io.events;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import sdk.insert.io.actions.InsertAction;
import sdk.insert.io.actions.InsertsManager;
import sdk.insert.io.events.signal.Signal;
import sdk.insert.io.identification.IdentificationDataFactory;
import sdk.insert.io.listeners.ActivityTracker;
import sdk.insert.io.listeners.views.InsertDrawerListener;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.network.interfaces.RetrofitProvider;
import sdk.insert.io.network.responses.TriggerModel;
import sdk.insert.io.rx.predicates.ActivityListViewPredicate;
import sdk.insert.io.rx.predicates.ViewManipulationPredicate;
import sdk.insert.io.rx.callback.LambdaResourceSubscriber;
import sdk.insert.io.session.manager.InsertSessionManager;
import sdk.insert.io.utilities.ActivityHolder;
import sdk.insert.io.utilities.ActivityNameFilter;
import sdk.insert.io.utilities.ActivityViewUtils;
import sdk.insert.io.utilities.CollectionFilter;
import sdk.insert.io.utilities.DeviceInfo;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;

public final class PassiveTriggersListener {
    /**
     * Quiet period, in milliseconds, that signals must keep before the top activity is checked and
     * republished. For example, a burst of calls 100 ms apart yields a single check 500 ms after
     * the last one.
     */
    private final static int VIEW_LAYER_DEBOUNCE_TIMEOUT = 500;

    /**
     * Debounce timeout for view redraws, in milliseconds.
     */
    private final static int DRAW_REFRESH_DEBOUNCE_TIMEOUT = 24;

    /**
     * Singleton reference, assigned only inside the synchronized getInstance, after the
     * constructor has built every subscription.
     */
    private static volatile PassiveTriggersListener INSTANCE = null;

    /**
     * Receives a Signal for each activityStateChange call. Being a PublishSubject it replays
     * nothing, so only pipelines already subscribed see a signal; three subscribe to it in the
     * constructor.
     */
    private PublishSubject<Object> mViewIntersectionSubject = PublishSubject.create();
    /**
     * Carries the top activity once it has passed the checks in listenToActivityStateChanges; the
     * screen-view and tooltip pipelines consume it.
     */
    private PublishSubject<ActivityHolder<Activity>> mActivityStateSubject = PublishSubject.create();

    /**
     * Lazily creates the single instance; the lock stops two first callers from each building a
     * full set of subscriptions.
     */
    public static synchronized PassiveTriggersListener getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PassiveTriggersListener();
        }
        return INSTANCE;
    }

    /**
     * mActivityStateSubject is fed only by signals on mViewIntersectionSubject, and those cannot
     * arrive before getInstance returns, so wiring its consumers after its producer loses nothing.
     */
    private PassiveTriggersListener() {
        subscribeToViewManipulations();

        subscribeToRevertViewManipulations();

        subscribeToScreenSensitiveVisualInserts();

        listenToActivityStateChanges();

        subscribeToTooltips();
    }

    private void listenToActivityStateChanges() {
        // Turns a burst of signals into one check of the top activity, 500 ms after the last
        // signal. The retry below resubscribes after any error, so a throwing step does not end
        // this pipeline for good.
        mViewIntersectionSubject
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .debounce(VIEW_LAYER_DEBOUNCE_TIMEOUT, TimeUnit.MILLISECONDS)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object ignored) {
                        // Drops the signal while EventsManager isn't initialised, the session is
                        // blocked or no top activity is tracked.
                        return EventsManager.isInited() &&
                                !InsertSessionManager.getInstance().isBlocked() &&
                                ActivityTracker.getInstance().getTopActivity() != null;
                    }
                })
                .map(new Function<Object, ActivityHolder<Activity>>() {
                    @Override
                    public ActivityHolder<Activity> apply(Object ignored)
                            throws Exception {
                        // The top activity is read again here because it may have changed during
                        // the debounce delay.
                        return new ActivityHolder<>(ActivityTracker.getInstance().getTopActivity());
                    }
                })
                .filter(new Predicate<ActivityHolder<Activity>>() {
                    @Override
                    public boolean test(ActivityHolder<Activity> activityHolder) throws Exception {
                        // Holders that report themselves empty are dropped, so holder.get() below
                        // is only reached for non-empty ones.
                        return !activityHolder.isEmpty();
                    }
                })
                .filter(new Predicate<ActivityHolder<Activity>>() {
                    @Override
                    public boolean test(ActivityHolder<Activity> holder) throws Exception {
                        final Activity currentActivity = holder.get();

                        // Activity is finishing, let's stop since we have no use for it.
                        if (currentActivity.isFinishing()) {
                            return false;
                        }

                        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices
                        // get only the finishing check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (currentActivity.isDestroyed()) {
                                return false;
                            }
                        }

                        // 0. Skip activities whose name is filtered out.
                        if (ActivityNameFilter.isIgnored(currentActivity.getLocalClassName())) {
                            return false;
                        }

                        if (EventsManager.isInited()) {
                            // 1. Check if the screen has configured elements.
                            return EventsManager.getInstance().hasElementsForActivity(currentActivity.getLocalClassName());
                        }
                        // Reached when EventsManager is not initialised at this step, which drops
                        // the activity.
                        return false;
                    }
                })
                .retry()
                .subscribe(LambdaResourceSubscriber.create(new Consumer<ActivityHolder<Activity>>() {
                    @Override
                    public void accept(ActivityHolder<Activity> activityHolder) {
                        // Republishes the checked activity to the screen-view and tooltip
                        // pipelines.
                        mActivityStateSubject.onNext(activityHolder);
                    }
                }));
    }

    private void subscribeToRevertViewManipulations() {
        // After each burst of signals, once quiet for 24 ms, and on each activity creation
        // reported by ActivityTracker, this clears the backgrounds of marked TextViews whose text
        // is not configured for the screen. Both predicates receive the top activity name and
        // activity as they were when this method ran in the constructor, not as they are at each
        // emission.
        mViewIntersectionSubject
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .debounce(DRAW_REFRESH_DEBOUNCE_TIMEOUT, TimeUnit.MILLISECONDS)
                .mergeWith(ActivityTracker.getInstance().observeCreate())
                .filter(new ViewManipulationPredicate(
                        ActivityTracker.getInstance().getTopActivityName())
                )
                .filter(new ActivityListViewPredicate(
                        ActivityTracker.getInstance().getTopActivity())
                )
                .map(new Function<Object, ArrayList<View>>() {
                    @Override
                    public ArrayList<View> apply(Object o) {
                        // Find the views of the top activity whose content description contains four spaces.
                        final ArrayList<View> views = new ArrayList<>();
                        // Collects every view under the top activity's root whose content
                        // description contains four consecutive spaces. With no root view the list
                        // stays empty and nothing downstream runs.
                        final View topActivityView = ActivityTracker.getInstance().getTopActivityView();
                        if (topActivityView != null) {
                            topActivityView.findViewsWithText(views, "    ", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                        }
                        return views;
                    }
                })
                .flatMap(new Function<ArrayList<View>, Observable<TextView>>() {
                    @Override
                    public Observable<TextView> apply(ArrayList<View> views)
                            throws Exception {
                        // Only TextViews carry text to compare, so other matching views are
                        // skipped; each TextView then becomes its own emission.
                        final ArrayList<TextView> textViews = new ArrayList<>();
                        for (final View view : views) {
                            if (view instanceof TextView) {
                                textViews.add((TextView) view);
                            }
                        }
                        return Observable.fromIterable(textViews);
                    }
                })
                .subscribe(LambdaResourceSubscriber.create(new Consumer<TextView>() {
                    @Override
                    public void accept(TextView textView) {
                        try {
                            final String topActivityName = ActivityTracker.getInstance().getTopActivityName();

                            // Stays null when EventsManager isn't initialised, and may also be
                            // null from the lookup; either way the view is left untouched.
                            final HashSet<String> strings;
                            if (EventsManager.isInited()) {
                                strings = EventsManager.getInstance().getTextModificationStrings(topActivityName);
                            } else {
                                strings = null;
                            }
                            if (strings != null) {
                                // Example: with strings {"Buy"}, a marked TextView reading "Sell"
                                // gets background color 0 (fully transparent), while one reading
                                // "Buy" keeps its background. The match is exact and
                                // case-sensitive.
                                if (!strings.contains(textView.getText().toString())) {
                                    textView.setBackgroundColor(0);
                                }
                            }
                        } catch (Exception e) {
                            // A failure for this view is logged and swallowed, so the subscription
                            // keeps handling later views.
                            InsertLogger.d(e.getMessage() + " | Ignoring this run due to the exception.");
                        }
                    }
                }));
    }

    private void subscribeToScreenSensitiveVisualInserts() {
        // Runs screen-view inserts after a further 500 ms quiet period on mActivityStateSubject.
        // It also runs at once whenever the auth-state stream emits true while EventsManager is
        // initialised and a top activity exists; those values skip the debounce because they are
        // merged after it.
        mActivityStateSubject
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .debounce(500, TimeUnit.MILLISECONDS)
                .mergeWith(RetrofitProvider.getAuthStateSubject()
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean isVisible) throws Exception {
                                return isVisible &&
                                        EventsManager.isInited() &&
                                        ActivityTracker.getInstance().getTopActivity() != null;
                            }
                        })
                        .map(new Function<Boolean, ActivityHolder<Activity>>() {
                            @Override
                            public ActivityHolder<Activity> apply(Boolean ignored)
                                    throws Exception {
                                return new ActivityHolder<>(ActivityTracker.getInstance().getTopActivity());
                            }
                        })
                )
                .filter(new Predicate<ActivityHolder<Activity>>() {
                    @Override
                    public boolean test(ActivityHolder<Activity> activityHolder) throws Exception {
                        return !activityHolder.isEmpty();
                    }
                })
                .flatMap(new Function<ActivityHolder<Activity>, Observable<Pair<InsertEvent, TriggerModel>>>() {
                    @Override
                    public Observable<Pair<InsertEvent, TriggerModel>> apply(ActivityHolder<Activity> activityHolder)
                            throws Exception {
                        final Activity activity = activityHolder.get();
                        final String activityName = DeviceInfo.getActivityName(activity);

                        // Falls back to an empty list, which emits nothing, when EventsManager
                        // isn't initialised or the holder yields no activity.
                        final List<Pair<InsertEvent, TriggerModel>> activityAndTriggerListPairList;
                        if (EventsManager.isInited() && activity != null) {
                            activityAndTriggerListPairList = EventsManager.getInstance().findSensitiveScreenEvents(activity, activityName);
                        } else {
                            activityAndTriggerListPairList = new ArrayList<>();
                        }
                        return Observable.fromIterable(activityAndTriggerListPairList);
                    }
                })
                .filter(new Predicate<Pair<InsertEvent, TriggerModel>>() {
                    @Override
                    public boolean test(Pair<InsertEvent, TriggerModel> insertEventTriggerModelPair) throws Exception {
                        // Filter out the ones that were run during this session or are not fully displayed from a fading in animation
                        // on the client.
                        return !EventsManager.getInstance().wasTriggerDispatched(insertEventTriggerModelPair.getRight().getId()) ||
                                !wasInsertDisplayed(insertEventTriggerModelPair.getRight().getInsertIds());

                    }
                })
                .subscribe(LambdaResourceSubscriber.create(new Consumer<Pair<InsertEvent, TriggerModel>>() {
                    @Override
                    public void accept(Pair<InsertEvent, TriggerModel> insertEventTriggerModelPair) {
                        // The top activity is read again at run time, since the one that started
                        // the lookup may already have been replaced.
                        final Activity activity = ActivityTracker.getInstance().getTopActivity();
                        if (activity == null) {
                            return;
                        }
                        // The event's screen id is mapped to a name. A null name, or one equal to
                        // the top activity's local class name, runs the insert; a different name
                        // runs it only while the insert drawer is showing. Example: a configured
                        // "MainActivity" with top "SettingsActivity" and no drawer is skipped.
                        final int screenId = insertEventTriggerModelPair.getLeft().getConfiguration().getScreenId();
                        final String requiredActivityName = EventsManager.getInstance().getScreenNameFromId(screenId);
                        if (requiredActivityName != null && !requiredActivityName.equals(activity.getLocalClassName())) {
                            if (InsertDrawerListener.getIsShowingDrawerValue()) {
                                InsertsManager.getInstance().runScreenViewInsert(insertEventTriggerModelPair.getLeft(), insertEventTriggerModelPair.getRight());
                            }
                            return;
                        }
                        InsertsManager.getInstance().runScreenViewInsert(insertEventTriggerModelPair.getLeft(),
                                insertEventTriggerModelPair.getRight());
                    }
                }));
    }

    /**
     * Listen to activity state changes and run the element inserts of the top activity.
     */
    private void subscribeToTooltips() {
        // Runs element inserts for the top activity on every item from mActivityStateSubject, with
        // no extra debounce, and on each true value from the auth-state stream. The null and
        // initialisation check below applies only to the auth branch; items on the activity-state
        // branch have already passed the checks in listenToActivityStateChanges.
        mActivityStateSubject
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .mergeWith(RetrofitProvider.getAuthStateSubject()
                        .filter(new Predicate<Boolean>() {
                            @Override
                            public boolean test(Boolean isVisible) throws Exception {
                                return isVisible;
                            }
                        })
                        .map(new Function<Boolean, ActivityHolder<Activity>>() {
                            @Override
                            public ActivityHolder<Activity> apply(Boolean ignored)
                                    throws Exception {
                                return new ActivityHolder<>(ActivityTracker.getInstance().getTopActivity());
                            }
                        })
                        .filter(new Predicate<ActivityHolder<Activity>>() {
                            @Override
                            public boolean test(ActivityHolder<Activity> activityHolder) throws Exception {
                                return activityHolder.get() != null &&
                                        EventsManager.isInited();
                            }
                        }))
                .flatMap(new Function<ActivityHolder<Activity>, Observable<Triple<InsertEvent, TriggerModel, View>>>() {
                    @Override
                    public Observable<Triple<InsertEvent, TriggerModel, View>> apply(ActivityHolder<Activity> activityHolder)
                            throws Exception {
                        final Activity activity = activityHolder.get();

                        // getTooltipEventsByActivityName receives the activity's root view and
                        // returns event, trigger and view triples; each triple is emitted
                        // separately.
                        return Observable.fromIterable(EventsManager.getInstance().getTooltipEventsByActivityName(activity.getLocalClassName(),
                                ActivityViewUtils.getRootView(activity)));
                    }
                })
                .filter(new Predicate<Triple<InsertEvent, TriggerModel, View>>() {
                    @Override
                    public boolean test(Triple<InsertEvent, TriggerModel, View> p)
                            throws Exception {
                        // Triggers already marked as dispatched are dropped before any work is
                        // done for them.
                        return !EventsManager.getInstance().wasTriggerDispatched(p.getMiddle().getId());
                    }
                })
                .subscribe(LambdaResourceSubscriber.create(new Consumer<Triple<InsertEvent, TriggerModel, View>>() {
                    @Override
                    public void accept(Triple<InsertEvent, TriggerModel, View> p) {
                        final Activity activity = ActivityTracker.getInstance().getTopActivity();
                        if (activity == null) {
                            return;
                        }

                        // Checked again just before running, since the dispatched state can change
                        // between the filter and this step.
                        if (EventsManager.getInstance().wasTriggerDispatched(p.getMiddle().getId())) {
                           return;
                        }

                        // Same screen-name rule as the screen-view pipeline: run when the name is
                        // null or matches, otherwise only while the drawer is showing.
                        final int screenId = p.getLeft().getConfiguration().getScreenId();
                        final String requiredActivityName = EventsManager.getInstance().getScreenNameFromId(screenId);
                        if (requiredActivityName != null && !requiredActivityName.equals(activity.getLocalClassName())) {
                            if (InsertDrawerListener.getIsShowingDrawerValue()) {
                                InsertsManager.getInstance().runElementViewInsert(p.getLeft(), p.getMiddle(), p.getRight());
                            }
                            return;
                        }
                        InsertsManager.getInstance().runElementViewInsert(p.getLeft(), p.getMiddle(), p.getRight());
                    }
                }));
    }

    private void subscribeToViewManipulations() {
        // For each text the current screen is configured to modify, finds matching views under the
        // top activity and runs the visual manipulation inserts of their events. A pass fires
        // after a 24 ms quiet period on the intersection subject or on each activity creation.
        mViewIntersectionSubject
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .debounce(DRAW_REFRESH_DEBOUNCE_TIMEOUT, TimeUnit.MILLISECONDS)
                .mergeWith(ActivityTracker.getInstance().observeCreate())
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        // The top activity name is required because it keys the lookup of
                        // modification strings below.
                        return EventsManager.isInited() &&
                                ActivityTracker.getInstance().getTopActivityName() != null;
                    }
                })
                .map(new Function<Object, HashSet<String>>() {
                    @Override
                    public HashSet<String> apply(Object ignored) {
                        final String topActivityName = ActivityTracker.getInstance().getTopActivityName();
                        final HashSet<String> strings = new HashSet<>();
                        // A null result from EventsManager is replaced by an empty set, which
                        // flatMap turns into no emissions.
                        final HashSet<String> manipulationStrings = EventsManager.getInstance().getTextModificationStrings(topActivityName);
                        if (manipulationStrings != null) {
                            return manipulationStrings;
                        }
                        return strings;
                    }
                })
                .flatMap(new Function<HashSet<String>, Observable<String>>() {
                    @Override
                    public Observable<String> apply(HashSet<String> strings)
                            throws Exception {
                        return Observable.fromIterable(strings);
                    }
                })
                .retry()
                .subscribe(LambdaResourceSubscriber.create(new Consumer<String>() {
                    @Override
                    public void accept(final String text) {
                        try {
                            // Android's findViewsWithText matches by case-insensitive containment.
                            // Example: with text "Buy", views reading "buy now" and "Buy" are both
                            // found. The predicate below is true for "buy now" and for any
                            // non-TextView, and false only for the exact "Buy".
                            final ArrayList<View> views = new ArrayList<>();
                            final View topActivityView = ActivityTracker.getInstance().getTopActivityView();
                            if (topActivityView != null) {
                                topActivityView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
                            }

                            CollectionFilter.filter(views, new CollectionFilter.Predicate<View>() {
                                @Override
                                public boolean test(View view) {
                                    return !(view instanceof TextView) || !text.equals(((TextView) view).getText().toString());
                                }
                            });

                            // Each remaining view is identified, matched to its configured events,
                            // and every insert pair those events yield is run on that view. Only
                            // the trigger of each pair is passed on.
                            if (!views.isEmpty()) {
                                for (final View view : views) {
                                    // The top activity name is read again for each view rather
                                    // than once per text.
                                    final String topActivityName = ActivityTracker.getInstance().getTopActivityName();
                                    final IdentificationData viewIdentificationData = IdentificationDataFactory.create(view);
                                    final List<InsertEvent> eventsToRun = EventsManager.getInstance().getViewManipulationElement(topActivityName, viewIdentificationData);
                                    if (eventsToRun != null) {
                                        for (final InsertEvent element : eventsToRun) {
                                            final List<Pair<InsertAction, TriggerModel>> actionsToRun =
                                                    InsertsManager.getInstance().getInserts(element, topActivityView);
                                            if (actionsToRun != null && !actionsToRun.isEmpty()) {
                                                for (Pair<InsertAction, TriggerModel> pair : actionsToRun) {
                                                    InsertsManager.getInstance().runVisualManipulationInsert(element, view, pair.getRight());
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Logged at debug level only; a text with no matching view is not
                                // treated as an error.
                                InsertLogger.d("Did not find any views with text: '" + text + "'.");
                            }
                        } catch (Exception e) {
                            // Catching here confines a failure to the current text, so other texts
                            // of the same pass still run and the subscription is not ended.
                            InsertLogger.d(e.getMessage() + " | Ignoring this run due to the exception.");
                        }
                    }
                }));
    }

    /**
     * Returns true for a null or empty list, or when every insert reports being fully displayed
     * after its animation, and stops at the first that is not. Example: ids [3, 7] with only 3
     * fully displayed return false.
     */
    private boolean wasInsertDisplayed(List<Integer> insertIds) {
        if (insertIds != null) {
            for (final int insertId :
                    insertIds) {
                if (!InsertsManager.getInstance().wasInsertFullyDisplayedAfterAnimation(insertId)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Signals that the views of the current activity may have changed.
     */
    public synchronized void activityStateChange() {
        // The lock keeps onNext calls serial, as the Rx contract requires when callers are on
        // different threads. The signal carries no data; subscribers react only to its arrival.
        if (mViewIntersectionSubject != null) {
            mViewIntersectionSubject.onNext(Signal.INSTANCE);
        } else {
            InsertLogger.e("PassiveTriggerListener::activityStateChange mViewIntersectionSubject is null");
        }
    }
}
