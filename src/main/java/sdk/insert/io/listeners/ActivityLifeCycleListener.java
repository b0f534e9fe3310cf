/*
 * Forwards each Android activity lifecycle callback to the shared tracking singletons once the
 * Application has registered this listener. Every callback logs the activity's local class name,
 * and each one except save-instance-state then emits the matching ActivityEvent to
 * ActivityTracker's state stream and to ActivityEventDispatcher, in that order. Create and resume
 * refresh direct links, resume pushes the activity onto the tracker's stack, and pause removes it.
 * The session manager is told about start and pause.
 */
package sdk.insert.io.listeners;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import sdk.insert.io.events.DirectLinkEventManager;
import sdk.insert.io.logging.InsertLogger;
import sdk.insert.io.session.manager.InsertSessionManager;

/**
 * Listens for activity lifecycle changes to track app state
 */
public final class ActivityLifeCycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still produce
     * a single listener.
     */
    private static volatile ActivityLifeCycleListener instance;

    private ActivityLifeCycleListener() {
    }

    /** Get the singleton instance */
    public static synchronized ActivityLifeCycleListener getInstance() {
        if(instance == null) {
            instance = new ActivityLifeCycleListener();
        }
        return instance;
    }

    /** On activity created */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        InsertLogger.i(activity.getLocalClassName());

        DirectLinkEventManager.getInstance().updateDirectLinkIfNeeded(activity);

        ActivityTracker.getInstance().emitLifecycleState(com.trello.rxlifecycle2.android.ActivityEvent.CREATE);
        ActivityEventDispatcher.getInstance().dispatch(activity, com.trello.rxlifecycle2.android.ActivityEvent.CREATE);
    }

    /** On activity destroyed */
    @Override
    public void onActivityDestroyed(Activity activity) {
        InsertLogger.i(activity.getLocalClassName());

        // Drops the focused activity only when its local class name matches this one. This stops a
        // destroyed activity from staying focused after pause set it.
        ActivityTracker.getInstance().clearFocusedActivity(activity.getLocalClassName());

        ActivityTracker.getInstance().emitLifecycleState(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY);
        ActivityEventDispatcher.getInstance().dispatch(activity, com.trello.rxlifecycle2.android.ActivityEvent.DESTROY);
    }

    /** On activity paused */
    @Override
    public void onActivityPaused(Activity activity) {
        InsertLogger.i(activity.getLocalClassName());

        // When this removal empties the stack, the tracker keeps this activity as the focused one.
        // A pending skipNextResume flag makes this call do nothing and uses up the flag.
        ActivityTracker.getInstance().removeActivity(activity);

        // The session manager receives the fully qualified class name, unlike the local name used
        // for logging and focus matching.
        InsertSessionManager.getInstance().onActivityPaused(activity.getClass().getName());

        ActivityTracker.getInstance().setResumed(false);

        ActivityTracker.getInstance().emitLifecycleState(com.trello.rxlifecycle2.android.ActivityEvent.PAUSE);
        ActivityEventDispatcher.getInstance().dispatch(activity, com.trello.rxlifecycle2.android.ActivityEvent.PAUSE);
    }

    /** On activity resumed */
    @Override
    public void onActivityResumed(Activity activity) {
        InsertLogger.i(activity.getLocalClassName());

        DirectLinkEventManager.getInstance().updateDirectLinkIfNeeded(activity);

        // Pushed before RESUME is emitted, so code reacting to RESUME already finds this activity
        // at the top of the tracker's stack.
        ActivityTracker.getInstance().pushActivity(activity);

        ActivityTracker.getInstance().emitLifecycleState(com.trello.rxlifecycle2.android.ActivityEvent.RESUME);

        // Set only after RESUME is emitted, the reverse of pause. Anything reading the resumed
        // flag while handling RESUME still sees the earlier value.
        ActivityTracker.getInstance().setResumed(true);

        ActivityEventDispatcher.getInstance().dispatch(activity, com.trello.rxlifecycle2.android.ActivityEvent.RESUME);
    }

    /** On activity save instance state */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Only logs; no lifecycle event is emitted or dispatched for saving state.
        InsertLogger.i(activity.getLocalClassName());
    }

    /** On activity started */
    @Override
    public void onActivityStarted(Activity activity) {
        InsertLogger.i(activity.getLocalClassName());

        // The session manager's start hook takes no activity, so every started activity counts the
        // same.
        InsertSessionManager.getInstance().onActivityStarted();

        ActivityTracker.getInstance().emitLifecycleState(com.trello.rxlifecycle2.android.ActivityEvent.START);
        ActivityEventDispatcher.getInstance().dispatch(activity, com.trello.rxlifecycle2.android.ActivityEvent.START);
    }

    /** On activity stopped */
    @Override
    public void onActivityStopped(Activity activity) {
        InsertLogger.i(activity.getLocalClassName());

        ActivityTracker.getInstance().emitLifecycleState(com.trello.rxlifecycle2.android.ActivityEvent.STOP);
        ActivityEventDispatcher.getInstance().dispatch(activity, com.trello.rxlifecycle2.android.ActivityEvent.STOP);
    }
}
