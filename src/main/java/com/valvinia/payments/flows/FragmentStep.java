/*
 * A step shown as a StepFragment: start creates or reuses the fragment, hands it the flow's
 * container view and shows it through the activity. The fragment may only move the flow on once
 * advance is allowed and no jobs are queued. proceed grants that and binds the fragment when its
 * view exists.
 */
package com.valvinia.payments.flows;

import android.content.Context;

import com.valvinia.payments.flows.transitions.FlowAnimation;

public abstract class FragmentStep<StepResult> extends StepNode {
    public StepFragment fragment;
    private boolean advanceAllowed;

    public abstract StepFragment createFragment(Context context);

    protected boolean needsRecreate() {
        return false;
    }

    public abstract void handleResult(NavigationAction action, StepResult data);

    public abstract Object getResultData();

    public abstract FlowAnimation getTransition(Context context, boolean animated);

    public final void setAdvanceAllowed(boolean advanceAllowed) {
        this.advanceAllowed = advanceAllowed;
    }

    public boolean isCancellable() {
        return true;
    }

    @Override
    public boolean canInterrupt() {
        return true;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void proceed(NavigationAction action) {
        if (action == NavigationAction.CONTINUE) {
            setAdvanceAllowed(true);
            // A fragment whose view is not made yet binds once it is (onViewCreated checks canAdvance).
            if (fragment.getView() != null) {
                fragment.onLifecycleReady();
            }
        }
    }

    @Override
    public final void start() {
        // With jobs queued, advancing stays blocked until a job's proceed dispatches CONTINUE to
        // this started step.
        if (!getBaseActivityFlow().hasJobs()) {
            setAdvanceAllowed(true);
        }
        // The same fragment is reused across starts unless needsRecreate asks for a new one.
        if (fragment == null || needsRecreate()) {
            fragment = createFragment(getBaseActivityFlow());
        }
        fragment.withContainerView(getFlow().getView());
        fragment.setStep(this);
        getBaseActivityFlow().showStep(fragment);
        // Only the first step shown after onCreate resumes the activity's postponed enter
        // transition.
        if (getBaseActivityFlow().transitionPostponed) {
            getBaseActivityFlow().transitionPostponed = false;
            getBaseActivityFlow().startPostponedEnterTransition();
        }
    }

    public final boolean canAdvance() {
        return advanceAllowed && !getBaseActivityFlow().hasJobs();
    }

    public final void advanceFlow(NavigationAction forward) {
        getFlow().advance(forward);
    }
}
