package sdk.insert.io.session.manager;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import sdk.insert.io.listeners.ActivityTracker;
import sdk.insert.io.network.realtime.state.machine.AppStateManager;

/**
 * Whether the host app is in the foreground: it goes to the background when no activity is
 * resumed a moment after one pauses.
 */
public final class InsertSessionManager {

    public enum ActivityState {
        IN_FOREGROUND, IN_BACKGROUND
    }

    private static final long BACKGROUND_DELAY_MILLIS = 700;
    private static final InsertSessionManager INSTANCE = new InsertSessionManager();

    private final BehaviorSubject<ActivityState> state = BehaviorSubject.create();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private InsertSessionManager() {
    }

    public static InsertSessionManager getInstance() {
        return INSTANCE;
    }

    public void onActivityStarted() {
        if (state.getValue() != ActivityState.IN_FOREGROUND) {
            state.onNext(ActivityState.IN_FOREGROUND);
        }
    }

    public void onActivityPaused(String activityName) {
        handler.postDelayed(() -> {
            if (ActivityTracker.getInstance().getActivities().isEmpty()
                    && state.getValue() != ActivityState.IN_BACKGROUND) {
                state.onNext(ActivityState.IN_BACKGROUND);
            }
        }, BACKGROUND_DELAY_MILLIS);
    }

    public Observable<ActivityState> observeState() {
        return state;
    }

    public Observable<ActivityState> observeActivityState() {
        return state;
    }

    /**
     * Inserts wait while the dashboard captures the app's screens.
     */
    public boolean isBlocked() {
        return AppStateManager.getInstance().isCaptureMode();
    }
}
