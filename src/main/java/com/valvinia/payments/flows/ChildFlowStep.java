/*
 * Lets a whole nested Flow2 act as one step of its parent flow. On start, the step creates the
 * child flow once and wires it to the same activity, to the parent flow and to itself as listener,
 * then restores state and starts it. Status, completion and proceed are all answered by the child
 * flow, so these rely on start having run first. When the child flow reports EXIT, onResult passes
 * it on to the parent flow's listeners.
 */
package com.valvinia.payments.flows;

import android.os.Bundle;
import android.os.Parcelable;

public abstract class ChildFlowStep extends StepNode implements Flow2.FlowListener {
    protected Flow2 childFlow;

    /**
     * Runs on every start, and restoreState gets getFlowBundle each time, which is null unless
     * overridden.
     */
    private void ensureFlow() {
        if (childFlow == null) {
            childFlow = createFlow();
            childFlow.addListener(this);
            childFlow.setActivity(getBaseActivityFlow());
            childFlow.setParentFlow(getFlow());
            initFlow();
        }
        childFlow.restoreState(getFlowBundle());
    }

    @Override
    public final void detach() {
        // Dropping the child flow makes isComplete false unless needsRecreate holds, so the step
        // is pending again and the next start builds a fresh flow.
        childFlow = null;
    }

    @Override
    public String getTitle() {
        return childFlow.getName();
    }

    @Override
    public final boolean isComplete() {
        // needsRecreate counts the step as complete. A dropped child flow (childFlow null) counts as
        // not complete.
        return needsRecreate() || (childFlow != null &&
                (childFlow.isComplete()));
    }

    @Override
    public ToggleState getStatus() {
        return childFlow.resolveStatus();
    }

    @Override
    public void proceed(NavigationAction action) {
        childFlow.dispatchResult(action);
    }

    @Override
    public void start() {
        ensureFlow();
        childFlow.start();
    }

    public void advance(NavigationAction action) {
        getFlow().advance(action);
    }

    public abstract Flow2 createFlow();

    protected abstract void initFlow();

    protected Bundle getFlowBundle() {
        return null;
    }

    public StepOutcome resolveOutcome(NavigationAction action, Parcelable data) {
        if (action== NavigationAction.EXIT){
            return StepOutcome.FINISH_FLOW;
        }
        return StepOutcome.CONTINUE_FLOW;
    }

    @Override
    public boolean canInterrupt() {
        return true;
    }

    public abstract boolean needsRecreate();

    public enum StepOutcome {
        FINISH_FLOW,
        CONTINUE_FLOW
    }

    @Override
    public void onResult(NavigationAction action, Parcelable data) {
        StepOutcome stepOutcome = resolveOutcome(action, data);
        if (stepOutcome == StepOutcome.FINISH_FLOW) {
            getFlow().notifyListeners(action);
        }
    }
}
