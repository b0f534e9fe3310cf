/*
 * Runs a host's work on an AsyncTask background thread and reports the outcome back through
 * callbacks. runWork optionally checks providers first, then runs onPrepare and doWork, and when
 * providers are needed it hands the host's context, state and plan to ProviderManager.dispatch.
 * After execution, finishTask is posted to a Handler on the constructing thread's looper, and it
 * picks onSuccess or onFailure from whether the host's AdController is active. All mutable state
 * lives in the host, so the getters read it fresh on every call.
 */
package app.sync3;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.ads.AdController;
import app.ads.AdState;
import app.core.ExecutionGuard;
import app.expiry.Config;
import app.pending.SyncPlan;
import app.provider2.ProviderException;
import app.provider2.ProviderManager;

public abstract class ActionTask<C extends TaskHost<?>> extends AsyncTask<Void, Void, Void> {
    private final C host;
    private final boolean needProviders;
    private final Handler handler;

    public ActionTask(C host, boolean withProviders) {
        this.host = host;
        this.needProviders = withProviders;
        // Binds to the looper of the thread that constructs the task, so construct it on a thread
        // that has a Looper, usually the main thread; the result callbacks run there.
        handler = new Handler(Looper.myLooper());
    }

    public final C getHost() {
        return host;
    }

    @Override protected Void doInBackground(Void... voids) {
        return runWork();
    }

    protected abstract void doWork();

    protected abstract void onSuccess(AdController state);

    protected abstract void onFailure(AdController state);

    /**
     * The order is provider check, onPrepare, doWork, then dispatch. A failed check returns before
     * onPrepare and doWork, leaving the state tryConnect set. An exception from doWork is
     * swallowed after marking TASK_ERROR, and dispatch still runs afterwards when providers are
     * needed.
     */
    private Void runWork() {
        // Skip the work when the provider check fails
        if (needProviders && !tryConnect())
            return null;

        onPrepare();
        try {
            doWork();
        } catch (Exception e) {
            ExecutionGuard.unload();
            getState().setState(AdState.TASK_ERROR);
        }
        if (needProviders) {
            dispatch();
        }
        return null;
    }

    private void finishTask() {
        ExecutionGuard.unload();
        deliverResult();
    }

    private void deliverResult() {
        // Whether the run counts as a success comes only from isActive on the host's current
        // AdController, not from whether doWork threw.
        if (!getState().isActive()) {
            ExecutionGuard.unload();
            onFailure(getHost().getState());
        }
        else {
            ExecutionGuard.unload();
            onSuccess(getState());
        }
    }

    @Override protected void onPostExecute(Void aVoid) {
        onTaskResult(aVoid);
    }

    /**
     * Posting rather than calling finishTask directly defers the callbacks to a later turn of the
     * handler's message loop.
     */
    public void onTaskResult(Void result) {
        ActionTask<?> task = this;
        handler.post(new Runnable() {
            @Override public void run() {
                task.finishTask();
            }
        });
    }

    /**
     * @return true when the provider check passes, false when it threw
     */
    protected final boolean tryConnect() {
        // Any ProviderException returns false, but only the two Play services kinds change the
        // state; other kinds leave it as it was.
        try {
            ProviderManager.getInstance().release();
            return true;
        } catch (ProviderException err) {
            ExecutionGuard.unload();
            switch (err.getKind()) {
                case GOOGLE_PLAY_SERVICE_IS_NOT_AVAILABLE:
                    getState().setState(AdState.SERVICE_UNAVAILABLE);
                    break;
                case GOOGLE_PLAY_SERVICE_IS_NOT_INSTALLED:
                    getState().setState(AdState.SERVICE_NOT_INSTALLED);
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Hook that runs on the background thread after a passing provider check and before doWork.
     */
    public void onPrepare() { }

    protected final void dispatch() {
        ProviderManager.getInstance().dispatch(getContext(), getState(), getPlan());
    }

    protected final AdController getState() {
        return getHost().getState();
    }

    protected final Context getContext() { return getHost().getContext(); }

    protected final Config getRequest() {
        return getHost().getRequest();
    }

    protected final SyncPlan getPlan() {
        return getHost().getPlan();
    }

    /**
     * Cloning is refused so that a task and its host are never shared by a copy.
     */
    @Override protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
