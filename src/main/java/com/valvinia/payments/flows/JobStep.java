/*
 * A background task run as a flow step through the activity's job queue. It counts as complete
 * once started, so the flow moves on to the next step while it runs. Its proceed later removes it
 * from the queue and re-dispatches the result.
 */
package com.valvinia.payments.flows;

import android.content.Context;

public abstract class JobStep extends StepNode {
    protected boolean running;

    public abstract boolean canStart();

    public abstract void runJob(Context context);

    @Override
    public final void detach() {
        running = false;
        getBaseActivityFlow().removeJob(this);
        onDetached();
    }

    public abstract void onDetached();

    @Override
    public final boolean isComplete() {
        return running;
    }

    @Override
    public boolean canInterrupt() {
        // Back navigation in Flow2.resolveStatus passes over jobs.
        return false;
    }

    @Override
    public String getTitle() {
        return "Job";
    }

    @Override
    public void proceed(NavigationAction action) {
        if (isComplete()) {
            getBaseActivityFlow().advanceJobs(action);
            getFlow().dispatchResult(action);
        }
    }

    public void proceedWith(NavigationAction action) {
        proceed(action);
    }

    @Override
    public void start() {
        running = true;
        getBaseActivityFlow().addJob(this);
        getBaseActivityFlow().handleNavigation(NavigationAction.CONTINUE);
    }
}
