package sdk.insert.io.rx;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

/**
 * Base fragment safe to use with RxJava library.
 * <p/>
 * <code>Note:</code> every lifecycle callback of this fragment is emitted as an event, so
 * subscribers may bind to the fragment lifecycle using {@link #bindToLifecycle()}/{@link #bindUntilLifecycleEvent(FragmentEvent)}
 * methods.
 *
 */
public class RxLifecycleFragment extends Fragment {

    /**
     * Created once per fragment and never completed here, so subscribers bound to it see every
     * lifecycle event from attach to detach.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Binds until the given lifecycle event.
     *
     * @param event specifies the event to bind with
     * @param <T>   the stream item type
     * @return a lifecycle transformer
     */
    public final <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindUntilLifecycleEvent(final FragmentEvent event) {
        // The returned transformer ends the bound stream when the given event is emitted by the
        // subject.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * Binds to the whole lifecycle.
     *
     * @param <T> the stream item type
     * @return a lifecycle transformer
     */
    public final <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    /**
     * Binds until the event occurs.
     *
     * @param event specifies an event to join with
     * @return a lifecycle transformer
     */
    public com.trello.rxlifecycle2.LifecycleTransformer bindUntilEvent(Object event) {
        // Throws ClassCastException when the event is not a FragmentEvent.
        return bindUntilLifecycleEvent((FragmentEvent) event);
    }

    /**
     * Collects the whole lifecycle of current fragment.
     *
     * @return the stream of lifecycle events as {@link Observable}
     */
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Creation-side events are emitted after the super call, so subscribers react only once
        // the fragment has finished that step.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Teardown-side events are emitted before the super call, so bound streams end while the
        // fragment is still in a usable state.
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // Emitted before super, so view-bound streams end while the view still exists.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Emitted after super, so subscribers see a fragment that is already resumed.
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

}
