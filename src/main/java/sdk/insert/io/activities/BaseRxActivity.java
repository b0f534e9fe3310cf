/*
 * Mirrors each Android lifecycle callback into an Rx stream so that subscriptions can be torn down
 * automatically at a chosen lifecycle point. Every override first reports to the Callback hooks
 * and then calls the platform method. CREATE, START, RESUME, PAUSE, STOP and DESTROY are also
 * pushed into a shared subject. Subclasses obtain transformers from the bind methods, and those
 * transformers end streams when the matching event arrives.
 */
package sdk.insert.io.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dynatrace.android.callback.Callback;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

public class BaseRxActivity extends Activity {

    /**
     * A BehaviorSubject replays the most recent event to new subscribers, so a stream bound
     * mid-lifecycle still knows the current state.
     */
    private final BehaviorSubject<com.trello.rxlifecycle2.android.ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public final <T> LifecycleTransformer<T> bindUntil(com.trello.rxlifecycle2.android.ActivityEvent event) {
        // Completes the bound stream the first time the given event is emitted. An event that has
        // already passed is not replayed as a trigger, because only later emissions count.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycle pairs the last seen event with its opposite. A stream bound after CREATE
        // ends at DESTROY, and one bound after RESUME ends at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    public LifecycleTransformer bindUntilEvent(Object event) {
        // The cast throws ClassCastException for anything that is not an ActivityEvent.
        return bindUntil((com.trello.rxlifecycle2.android.ActivityEvent) event);
    }

    public final Observable<com.trello.rxlifecycle2.android.ActivityEvent> lifecycle() {
        return lifecycleSubject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        // Start-type events are emitted after super, so subscribers react once the platform has
        // finished setting up.
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.CREATE);
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        // Teardown events are emitted before super, so bound streams are cancelled while the
        // activity is still intact.
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        Callback.onPostCreate(this);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        Callback.onPostResume(this);
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        Callback.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.RESUME);
    }

    @Override
    protected void onStart() {
        Callback.onStart(this);
        super.onStart();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.START);
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.STOP);
        super.onStop();
    }
}
