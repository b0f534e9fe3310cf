/*
 * Base for session commands run as background sync tasks: connect starts the host's task,
 * disconnect resets it, and the nested task relays lifecycle events to the owner StateListener.
 * Its prepare step refreshes AppConfig from the host's request and context when the subclass
 * reports ready, then records the host's Status as the session outcome. On success the owner
 * receives onDisconnected and on failure onConnected, each with the task's plan.
 */
package u2.session;

import android.content.Context;

import app.ads.AdController;
import app.ads.Constants;
import app.core.ExecutionGuard;
import app.expiry.Config;
import app.input2.EmptyMarker;
import app.pending.SyncPlan;
import app.provider3.AppConfig;
import app.sync3.SyncTask;
import app.sync3.TaskHost;
import app.session.Status;

public abstract class CommandBase extends TaskHost<CommandBase.StateListener>
{
    // Counters stepped on every call; their parity decides the branches below.
    private static int seedIndex = 1;
    private static int lastSeed;

    public static abstract class CommandTask<Command extends CommandBase> extends SyncTask<Command>
    {
        // Counters stepped on every call; their parity decides the branches below.
        private static int lastTaskSeed;
        private static int taskSeedIndex = 1;

        public CommandTask(Command target)
        {
            super(target, false);
        }

        @Override
        public final EmptyMarker createState()
        {
            // Equal to lastTaskSeed + 0x55: from 0 it gives 170 - 85 = 85, which is odd, so null
            // is returned and no state object is created.
            int offset = ((lastTaskSeed | 0x55) << 1) - (lastTaskSeed ^ 0x55);
            taskSeedIndex = offset % 128;
            if (offset % 2 != 0)
                return null;
            throw null;
        }

        @Override
        public final void onPrepare()
        {
            int offset = lastTaskSeed + 74 - 1;
            taskSeedIndex = offset % 128;
            if (getHost().isReady())
            {
                // Equal to lastTaskSeed + 0x47, since (a&b)+(a|b) equals a+b.
                offset = (lastTaskSeed & 0x47) + (lastTaskSeed | 0x47);
                taskSeedIndex = offset % 128;
                AppConfig.update(getHost().getRequest(), getHost().getContext());
            }
            // Runs whether or not the host was ready, so the outcome is always recorded.
            getHost().getState().getSession().setOutcome(getHost().session);
            offset = lastTaskSeed + 48 - 1;
            taskSeedIndex = offset % 128;
        }

        @Override
        public final void onSuccess(AdController ad)
        {
            int offset = lastTaskSeed + 62 - 1;
            taskSeedIndex = offset % 128;
            getHost().getOwner().onDisconnected(ad, getPlan());

            // Equal to taskSeedIndex + 0x7d; 0 gives 125.
            offset = (taskSeedIndex ^ 0x7d) + ((taskSeedIndex & 0x7d) << 1);
            lastTaskSeed = offset % 128;
        }

        @Override
        public final void onFailure(AdController ad)
        {
            int offset = (taskSeedIndex & 0x6b) + (taskSeedIndex | 0x6b);
            lastTaskSeed = offset % 128;
            getHost().getOwner().onConnected(ad, getPlan());

            offset = taskSeedIndex + 14 - 1;
            lastTaskSeed = offset % 128;
            if (offset % 2 == 0)
                return;
            throw null;
        }

        @Override
        public final byte[][] allocateBuffers()
        {
            int offset = taskSeedIndex + 92 - 1;
            lastTaskSeed = offset % 128;
            offset = ((lastTaskSeed | 0x6b) << 1) - (lastTaskSeed ^ 0x6b);
            taskSeedIndex = offset % 128;
            // The task supplies no buffers of its own.
            return null;
        }
    }

    /**
     * Decides whether the task's prepare step refreshes AppConfig.
     */
    protected abstract boolean isReady();

    /**
     * Receives the task's outcome together with the plan it ran.
     */
    public interface StateListener
    {
        void onConnected(AdController ad, SyncPlan state);
        void onDisconnected(AdController ad, SyncPlan state);
    }


    /**
     * Written into the host state's session as the outcome on every prepare.
     */
    protected final Status session;

    public CommandBase(Context context, StateListener owner, Config request, Status session)
    {
        super(context, owner, request, Constants.COMMAND);
        this.session = session;
    }


    /**
     * Both branches call ExecutionGuard.isBlocked and then startTask; with lastSeed 0, 119 is odd
     * and 119 + 99 = 218 is even, so the method returns normally.
     */
    public final void connect()
    {
        int newSeed = lastSeed + 119;
        seedIndex = newSeed % 128;
        if (newSeed % 2 != 0)
        {
            ExecutionGuard.isBlocked();
            startTask();
            newSeed = seedIndex + 99;
            lastSeed = newSeed % 128;
            if (newSeed % 2 == 0)
                return;
            throw null;
        }
        ExecutionGuard.isBlocked();
        startTask();
        throw null;
    }

    public final void disconnect()
    {
        int ghash = lastSeed + 21;
        seedIndex = ghash % 128;
        boolean even = ghash % 2 == 0;

        // Reset runs before either parity check, so the task is reset on every call.
        reset();

        if (even)
        {
            int fault = 86 / 0;
        }
        ghash = lastSeed + 23;
        seedIndex = ghash % 128;

        // With lastSeed 0, 21 and 23 are both odd, so the call resets and returns.
        if (ghash % 2 != 0)
            return;
        throw null;
    }

}
