/*
 * Runs an ordered list of steps, where the first step whose isComplete is false is the pending one
 * and the flow is complete when there is none. start fills the list on first use, then starts the
 * pending step; with none left, a root flow finishes the activity and a child flow hands control
 * back to its parent. dispatchResult and advance route navigation through the attached
 * FlowActivity, whose handleNavigation restarts the root flow, and listeners hear each outcome
 * together with saveState. The activity must be set before steps are populated, because addStep
 * hands it to each step.
 */
package com.valvinia.payments.flows;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class Flow2 {
    private List<StepNode> steps = new ArrayList<>();
    private List<FlowListener> listeners = new ArrayList<>();
    private Flow2 parentFlow;
    private FlowActivity activity;
    private boolean active = true;
    /**
     * The step this flow last started; dispatchResult proceeds it rather than starting it again.
     */
    private StepNode startedStep;

    private void finishFlow() {
        getActivity().finishWithResult();
    }

    public void addListener(FlowListener flowListener) {
        if (!listeners.contains(flowListener)) {
            listeners.add(flowListener);
        }
    }

    protected final void addStep(StepNode step) {
        if (steps.size() > 0) {
            // next links each step to the one added just before it, so following getNext walks
            // backwards toward the first step.
            step.setNext(steps.get(steps.size() - 1));
        }
        step.setActivity(getActivity());
        step.setFlow(this);
        steps.add(step);
    }

    public final void detachSteps() {
        for (StepNode step : steps) {
            step.detach();
        }
    }

    protected abstract void populateSteps();

    public FlowActivity getActivity() {
        return activity;
    }

    public final View getView() {
        // The view comes from the parent while the parent is interactive, recursing up the chain;
        // only otherwise does this flow build its own, which is null by default.
        if (getParentFlow() != null && getParentFlow().isInteractive()) {
            return getParentFlow().getView();
        }
        return createView(getActivity());
    }

    protected void restoreState(Bundle savedState) {

    }

    protected boolean isInteractive() {
        return true;
    }

    public abstract void setName(String name);

    protected View createView(Context context) {
        return null;
    }

    protected Parcelable saveState() {
        return null;
    }

    public String getName() {
        return "";
    }

    public Flow2 getParentFlow() { return parentFlow; }

    public boolean isActive() {
        return active;
    }

    public final boolean isComplete() {
        return getPendingStep() == null;
    }

    public StepNode getPendingStep() {
        for (StepNode step : steps) {
            if (!step.isComplete()) {
                return step;
            }
        }
        return null;
    }

    public void advance(NavigationAction advanceWith) {
        // Reads as (nothing pending and no jobs) or EXIT, since && binds tighter than ||.
        if (getPendingStep() == null && !getActivity().hasJobs() ||
                advanceWith == NavigationAction.EXIT) {
            notifyListeners(advanceWith);
        }

        getActivity().setAnimated(advanceWith == NavigationAction.CONTINUE);

        // A child flow's EXIT reaches the activity as CONTINUE, so the root flow restarts at its
        // pending step instead of the activity finishing.
        if (advanceWith == NavigationAction.EXIT && getParentFlow() != null) {
            advanceWith = NavigationAction.CONTINUE;
        }

        getActivity().handleNavigation(advanceWith);
    }

    public ToggleState resolveStatus() {
        getActivity().setAnimated(false);
        StepNode pendingStep = getPendingStep();
        if (pendingStep != null) {
            switch (pendingStep.getStatus()) {
                case TRUE:
                    return ToggleState.TRUE;
                case FALSE:
                    // Walks back from the pending step, detaching each earlier step, and stops at
                    // the first one that canInterrupt, which is detached too. For ChildFlowStep
                    // and JobStep, detaching makes isComplete false. Example: with steps A, B (a
                    // job) and pending C reporting FALSE, B is detached and passed over because
                    // jobs cannot interrupt, then A is detached and can interrupt, so TRUE is
                    // returned.
                    StepNode nextStep = pendingStep;
                    boolean hasVisibaleStepInBackstack = false;
                    while (nextStep.getNext() != null) {
                        nextStep.getNext().detach();
                        if (nextStep.getNext().canInterrupt()) {
                            hasVisibaleStepInBackstack = true;
                            break;
                        }
                        nextStep = nextStep.getNext();
                    }
                    if (hasVisibaleStepInBackstack) {
                        return ToggleState.TRUE;
                    }
                    // No earlier step can take the back press, so listeners hear BACK and FALSE
                    // lets the activity treat it as a plain back.
                    notifyListeners(NavigationAction.BACK);
                    return ToggleState.FALSE;
                case DISABLE:
                    return ToggleState.DISABLE;
            }
        }
        return ToggleState.FALSE;
    }

    public void notifyListeners(NavigationAction advance) {
        for (FlowListener flowListener : listeners) {
            flowListener.onResult(advance, saveState());
        }
    }

    public final void dispatchResult(NavigationAction action) {
        switch (action) {
            case CONTINUE:
                // While jobs are queued, CONTINUE is ignored; a job's proceed removes it from the
                // queue before dispatching here.
                if (getActivity().hasJobs()) {
                    return;
                }
                StepNode pendingStep = getPendingStep();
                if (pendingStep != null && pendingStep != startedStep) {
                    // A step not yet started (the job before it proceeded) is started, not continued.
                    startedStep = pendingStep;
                    pendingStep.start();
                } else if (pendingStep != null) {
                    pendingStep.proceed(action);
                } else {
                    // With the last step done, listeners hear CONTINUE; a root flow then finishes
                    // the activity with a result, while a child flow advances its parent.
                    notifyListeners(action);
                    getActivity().onFlowDone();
                    if (getParentFlow() == null) {
                        finishFlow();
                    } else {
                        getParentFlow().advance(action);
                    }
                }
                break;
            case EXIT:
                notifyListeners(action);
                getActivity().onFlowDone();

                // For a root flow, EXIT ends the activity through exitFlow with no result set; for
                // a child flow, the root flow is restarted instead.
                if (getParentFlow() == null) {
                    getActivity().handleNavigation(action);
                } else {
                    getActivity().handleNavigation(NavigationAction.CONTINUE);
                }
        }
    }

    public final void attach(FlowActivity activity) {
        this.activity = activity;
        start();
    }

    public void setActivity(FlowActivity activity) {
        this.activity = activity;
    }

    public void setParentFlow(Flow2 parentFlow) {
        this.parentFlow = parentFlow;
    }

    /**
     * Steps are populated lazily, only once. When no step is pending, a root flow finishes and a
     * child flow hands back to its parent, unless jobs are still queued, in which case progress is
     * shown.
     */
    public final void start() {
        if (steps.size() == 0) {
            populateSteps();
        }
        StepNode pendingStep = getPendingStep();
        if (pendingStep != null) {
            startedStep = pendingStep;
            pendingStep.start();
        } else {
            // Queued jobs keep the flow on a progress display; a job's proceed later drives
            // dispatchResult.
            if (getActivity().hasJobs()) {
                getActivity().showProgress();
            }
            if (getParentFlow() == null && !getActivity().hasJobs()) {
                finishFlow();
            } else if (!getActivity().hasJobs()) {
                // a child flow with nothing to show hands back at once, as one whose last step ends
                notifyListeners(NavigationAction.CONTINUE);
                getActivity().onFlowDone();
                getParentFlow().advance(NavigationAction.CONTINUE);
            }
        }
        active = false;
    }

    public interface FlowListener {
        void onResult(NavigationAction result, Parcelable data);
    }
}
