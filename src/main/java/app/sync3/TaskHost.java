/*
 * Holds the shared state for one unit of work: the context, the owner callback, the request
 * config, a fresh SyncPlan and an AdController built from the given constants. startTask asks the
 * subclass for a new ActionTask through createTask, records it and executes it; that task then
 * reads and writes this state through its host getters. The context and state can be swapped after
 * construction, and a running task sees the swap on its next getter call.
 */
package app.sync3;

import android.content.Context;

import app.ads.AdController;
import app.ads.Constants;
import app.core.ExecutionGuard;
import app.expiry.Config;
import app.pending.SyncPlan;

public abstract class TaskHost<CB> {
    private static char[] charTable = new char[] {
            '\u015e',
            '\u015f',
            '\u014c',
            '\u015d',
            '\u012c',
            '\u0164',
            '\u0159',
            '\u014e',
            '\u013f',
            '\u0156',
            '\u0113',
            '\u0114',
            '\u010b',
            '\u0118',
            '\u0162',
            '\u0157',
            '\u0150',
            '\u0125',
            '\u014f',
            '\u0154',
            '\u015a'
    };
    private static boolean firstFlag = true;
    private static boolean secondFlag = true;
    /**
     * Not final because setContext can replace it.
     */
    private Context context;
    private final CB owner;
    private final Config request;
    private final SyncPlan plan;
    /**
     * Replaceable through setState; ActionTask looks it up through the host on every access rather
     * than caching it.
     */
    private AdController state;
    /** Task most recently started by startTask() */
    private ActionTask<?> currentTask;

    public TaskHost(Context context, CB owner, Config request, Constants configs) {
        this.context = context;
        this.owner = owner;
        this.request = request;
        this.plan = new SyncPlan();
        this.state = new AdController(configs);
    }

    @Override protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    public abstract ActionTask<?> createTask();

    public void reset() {
        ExecutionGuard.unload();
    }

    public final CB getOwner() {
        return owner;
    }

    public final AdController getState() {
        return state;
    }

    public final SyncPlan getPlan() {
        return plan;
    }

    public final Context getContext() {
        return context;
    }

    public final Config getRequest() {
        return request;
    }

    /**
     * A new task is created on each call, since an AsyncTask instance can execute only once. When
     * createTask returns null, nothing runs and currentTask keeps the previous task.
     */
    public final void startTask() {
        ExecutionGuard.unload();
        ActionTask<?> task = createTask();
        // Don't start task if we can't create task
        if (task != null) {
            currentTask = task;
            task.execute();
        }
    }

    public final void setState(AdController state) {
        this.state = state;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final ActionTask<?> getCurrentTask() {
        return currentTask;
    }
}
