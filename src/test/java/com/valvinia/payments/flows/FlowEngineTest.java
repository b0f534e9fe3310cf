package com.valvinia.payments.flows;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvinia.payments.flows.transitions.FlowAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The flow engine on its own (a plain Application): steps shown in turn, jobs holding the next step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowEngineTest {

    public static class TwoStepActivity extends FlowActivity {
        @Override protected boolean initialize(Bundle savedInstanceState) { return true; }
        @Override protected void onFlowReady(Bundle savedInstanceState) { }
        @Override public void onFlowDone() { }
        @Override public void showProgress() { }
        @Override public void hideProgress() { }
        @Override public void showDialog(String title, String body, DialogInterface.OnClickListener onClick) { }
        @Override public FlowFactory createFlowFactory() {
            return new FlowFactory() {
                @Override public Flow2 createFlow(Enum flowStep, Bundle flowArgs) { return new TwoStepFlow(); }
            };
        }
    }

    public static class JobThenStepActivity extends TwoStepActivity {
        @Override public FlowFactory createFlowFactory() {
            return new FlowFactory() {
                @Override public Flow2 createFlow(Enum flowStep, Bundle flowArgs) { return new JobThenStepFlow(); }
            };
        }
    }

    static class JobThenStepFlow extends Flow2 {
        final QueuedJob job = new QueuedJob();
        final SimpleStep step = new SimpleStep();
        @Override protected void populateSteps() { addStep(job); addStep(step); }
        @Override public void setName(String name) { }
    }

    public static class JobThenChildActivity extends TwoStepActivity {
        @Override public FlowFactory createFlowFactory() {
            return new FlowFactory() {
                @Override public Flow2 createFlow(Enum flowStep, Bundle flowArgs) { return new JobThenChildFlow(); }
            };
        }
    }

    /** A job that shows no dialog and waits for proceed(), then a child flow (as CreditCardFlow's check, then the wallet). */
    static class JobThenChildFlow extends Flow2 {
        final JobFlowBase job = new JobFlowBase() {
            @Override public boolean canStart() { return true; }
            @Override public void runJob(Context context) { }
            @Override public void onDetached() { }
            @Override public boolean isDialogRequired() { return false; }
        };
        final TwoStepFlow child = new TwoStepFlow();
        @Override protected void populateSteps() {
            addStep(job);
            addStep(new ChildFlowStep() {
                @Override public Flow2 createFlow() { return child; }
                @Override protected void initFlow() { }
                @Override public boolean needsRecreate() { return false; }
            });
        }
        @Override public void setName(String name) { }
    }

    static class QueuedJob extends JobStep {
        boolean ran;
        @Override public boolean canStart() { return true; }
        @Override public void runJob(Context context) { ran = true; }
        @Override public void onDetached() { }
    }

    static class TwoStepFlow extends Flow2 {
        final SimpleStep first = new SimpleStep();
        final SimpleStep second = new SimpleStep();
        @Override protected void populateSteps() { addStep(first); addStep(second); }
        @Override public void setName(String name) { }
    }

    static class SimpleStep extends FragmentStep<Object> {
        boolean done;
        @Override public StepFragment createFragment(Context context) { return new SimpleFragment(); }
        @Override public void handleResult(NavigationAction action, Object data) { done = true; }
        @Override public Object getResultData() { return null; }
        @Override public FlowAnimation getTransition(Context context, boolean animated) { return null; }
        @Override public void detach() { }
        @Override public boolean isComplete() { return done; }
    }

    public static class SimpleFragment extends StepFragment {
        @Override protected int getDefaultBackground() { return 0; }
        @Override public void onRootViewReady(View rootView) { }
        @Override public ViewGroup getContainer() { return null; }
        @Override public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
        @Override public void onBindStep(View rootView, Object data) { }
    }

    @Test
    public void flowMovesFromFirstStepToSecondAndFinishes() {
        ActivityController<TwoStepActivity> controller = Robolectric.buildActivity(TwoStepActivity.class).setup();
        TwoStepActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TwoStepFlow flow = (TwoStepFlow) activity.flow;

        assertSame(flow.first.fragment, shownFragment(activity));
        flow.first.fragment.submitResult(NavigationAction.CONTINUE, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(flow.second.fragment, shownFragment(activity));
        assertFalse(activity.isFinishing());
        flow.second.fragment.submitResult(NavigationAction.CONTINUE, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void queuedJobHoldsTheNextStepUntilItProceeds() {
        JobThenStepActivity activity = Robolectric.buildActivity(JobThenStepActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        JobThenStepFlow flow = (JobThenStepFlow) activity.flow;

        assertTrue(flow.job.ran);
        assertSame(flow.step.fragment, shownFragment(activity));
        assertFalse(flow.step.canAdvance());

        flow.job.proceedWith(NavigationAction.CONTINUE);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.hasJobs());
        assertTrue(flow.step.canAdvance());
    }

    @Test
    public void jobThatProceedsStartsTheChildFlowAfterIt() {
        JobThenChildActivity activity = Robolectric.buildActivity(JobThenChildActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        JobThenChildFlow flow = (JobThenChildFlow) activity.flow;

        flow.job.proceedWith(NavigationAction.CONTINUE);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(flow.child.first.fragment, shownFragment(activity));
    }

    private static Object shownFragment(FlowActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ContainerIds.container);
    }
}
