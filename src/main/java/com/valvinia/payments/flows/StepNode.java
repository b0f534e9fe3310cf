/*
 * Common base of every flow step, holding the activity and flow it was added to and a link to the
 * step added before it. Flow2 drives steps through isComplete, start and proceed, and handles back
 * navigation through getNext, canInterrupt and detach.
 */
package com.valvinia.payments.flows;

public abstract class StepNode {
    private FlowActivity activity;
    private StepNode next;
    private Flow2 flow;

    public FlowActivity getBaseActivityFlow() {
        return activity;
    }

    public Flow2 getFlow() {
        return flow;
    }

    public StepNode getNext() {
        return next;
    }

    public ToggleState getStatus() {
        return ToggleState.FALSE;
    }

    public void setActivity(FlowActivity activity) {
        this.activity = activity;
    }

    public void setFlow(Flow2 flow) {
        this.flow = flow;
    }

    public void setNext(StepNode next) {
        this.next = next;
    }

    abstract void proceed(NavigationAction action);

    public abstract void start();

    public abstract boolean canInterrupt();

    public abstract void detach();

    public abstract String getTitle();

    public abstract boolean isComplete();
}
