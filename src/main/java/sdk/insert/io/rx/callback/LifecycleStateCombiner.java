package sdk.insert.io.rx.callback;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;

/**
 * Combines the resume, pause and create streams into one stream of the latest state.
 */
public final class LifecycleStateCombiner {

    private final Observable<ActivityEvent> state;

    public LifecycleStateCombiner(Observable<ActivityEvent> resume, Observable<ActivityEvent> pause,
                                  Observable<ActivityEvent> create) {
        this.state = Observable.merge(resume, pause, create);
    }
}
