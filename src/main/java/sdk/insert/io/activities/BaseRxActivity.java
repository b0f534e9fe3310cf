package sdk.insert.io.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dynatrace.android.callback.Callback;

import q2.m.a.b;
import q2.m.a.d;
import q2.m.a.e.c;

import s2.a.f0.a;
import s2.a.j;

/**
 * Activity base that mirrors its lifecycle into a subject so subscriptions can be bound to
 * lifecycle events; every callback is also forwarded to Callback.
 */
public class BaseRxActivity extends Activity {

    /**
     * One subject per activity instance; it starts empty, so late subscribers see nothing until
     * the next lifecycle event.
     */
    private final a<q2.m.a.e.a> lifecycleSubject = a.x0();

    public final <T> b<T> bindUntil(q2.m.a.e.a event) {
        return d.c(lifecycleSubject, event);
    }

    public final <T> b<T> bindToLifecycle() {
        return c.a(lifecycleSubject);
    }

    /**
     * Untyped variant of bindUntil; a non-matching event type throws ClassCastException.
     */
    public b bindUntilEvent(Object event) {
        return bindUntil((q2.m.a.e.a) event);
    }

    public final j<q2.m.a.e.a> lifecycle() {
        return lifecycleSubject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Callback.onCreate(this);
        super.onCreate(savedInstanceState);
        // Emitted after super so CREATE is seen only once the platform setup has run.
        lifecycleSubject.onNext(q2.m.a.e.a.CREATE);
    }

    @Override
    protected void onDestroy() {
        Callback.onDestroy(this);
        // Emitted before super so bound subscriptions are torn down while the activity is still
        // intact.
        lifecycleSubject.onNext(q2.m.a.e.a.DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Callback.onPause(this);
        // Pause and stop are emitted before super, mirroring the order used for destroy.
        lifecycleSubject.onNext(q2.m.a.e.a.PAUSE);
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
        // Resume and start are emitted after super, matching the order used for create.
        lifecycleSubject.onNext(q2.m.a.e.a.RESUME);
    }

    @Override
    protected void onStart() {
        Callback.onStart(this);
        super.onStart();
        lifecycleSubject.onNext(q2.m.a.e.a.START);
    }

    @Override
    protected void onStop() {
        Callback.onStop(this);
        lifecycleSubject.onNext(q2.m.a.e.a.STOP);
        super.onStop();
    }
}
