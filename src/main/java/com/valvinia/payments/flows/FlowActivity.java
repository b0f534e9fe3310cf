/*
 * Hosts a flow on screen: onCreate builds the root Flow2 through the FlowFactory from the
 * launching intent and attaches it, and showStep swaps each step's fragment into one container
 * with enter, exit and shared element transitions. It also keeps a queue of JobStep objects, of
 * which only the head runs, and advanceJobs moves on to the next job that can start or clears the
 * queue. Navigation from steps and back presses funnels into handleNavigation, where CONTINUE and
 * CUSTOM restart the root flow at its pending step.
 */
package com.valvinia.payments.flows;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import com.valvinia.payments.flows.transitions.FlowAnimation;
import com.valvinia.payments.flows.transitions.FlowTransitionType;

import androidx.transition.ChangeBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

public abstract class FlowActivity extends AppCompatActivity {
    protected Flow2 flow;
    /**
     * Enum read from the "flowStep" extra; it is passed to the factory and returned in the result
     * intent.
     */
    private Enum currentStep;
    private List<JobStep> jobs = new ArrayList<>();
    private boolean transitionPending = true;
    /**
     * Picks the richer shared element set in showStep; resolveStatus sets it false, and advance
     * sets it true only for CONTINUE.
     */
    private boolean animated = true;
    /**
     * True from onCreate until the first FragmentStep.start resumes the postponed enter
     * transition.
     */
    boolean transitionPostponed;

    private boolean tryStartJob(JobStep job) {
        if (job.canStart()) {
            // runJob is posted to the current thread's looper, so it runs after the caller returns
            // rather than inside addJob.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    job.runJob(FlowActivity.this);
                }
            });
            return true;
        }
        return false;
    }

    private void clearJobs() {
        jobs.clear();
    }

    public boolean addJob(JobStep job) {
        jobs.add(job);
        // Only a job that becomes the head of an empty queue starts here, and later ones wait for
        // advanceJobs. A head that cannot start is dropped and false is returned.
        if (jobs.size() == 1) {
            if (!tryStartJob(job)) {
                jobs.remove(job);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void removeJob(JobStep jobStep) {
        jobs.remove(jobStep);
    }

    @Override
    public void onBackPressed() {
        ToggleState status = flow.resolveStatus();
        switch (status) {
            case TRUE:
                handleNavigation(NavigationAction.CONTINUE);
                break;
            case FALSE:
                super.onBackPressed();
                break;
            case DISABLE:
                break;
        }
        hideKeyboard();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // super gets null, so the framework restores no saved fragments; the subclass still
        // receives the saved state through initialize and onFlowReady.
        super.onCreate(null);
        boolean isInitialized = initialize(savedInstanceState);
        if (isInitialized) {
            transitionPostponed = true;
            // The enter transition waits until the first fragment step is shown, and
            // FragmentStep.start resumes it.
            postponeEnterTransition();
            setContentView(LayoutIds.layout);
            if (getIntent().getSerializableExtra("flowStep") != null) {
                currentStep = (Enum) getIntent().getSerializableExtra("flowStep");
            }
            flow = createFlowFactory().createFlow(currentStep, getIntent().getBundleExtra("flowArgs"));
            onFlowReady(savedInstanceState);
            // attach sets the activity on the flow and starts it, so onFlowReady runs before any
            // step.
            flow.attach(this);
        }
    }

    protected abstract boolean initialize(Bundle savedInstanceState);

    protected abstract void onFlowReady(Bundle savedInstanceState);

    public abstract void onFlowDone();

    void showStep(StepFragment stepFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        StepFragment currentFragment = (StepFragment) getSupportFragmentManager().findFragmentById(ContainerIds.container);

        // Shared elements are used only when the outgoing fragment has a view and both steps are
        // cancellable; the candidates are all views under the outgoing view that have a transition
        // name.
        if (currentFragment != null && currentFragment.getView() != null
                && currentFragment.step.isCancellable() && stepFragment.step.isCancellable()) {
            List<Pair<View, String>> sharedElements = TransitionUtils.getSharedElements(currentFragment.getView());
            TransitionSet shotgunTransition = new TransitionSet();

            // ordering 0 plays the children together, 1 plays them in sequence
            if (animated) {
                // When animated, bounds, alpha reset and transform changes play together, and then
                // the alpha fade runs after them.
                TransitionSet exitTransition = new TransitionSet();
                exitTransition.addTransition(new ChangeBounds());
                exitTransition.addTransition(new AlphaResetTransition());
                exitTransition.addTransition(new ChangeTransform());
                exitTransition.setOrdering(0);
                shotgunTransition.addTransition(exitTransition);

                shotgunTransition.addTransition(new AlphaTransition());
            } else {
                TransitionSet exitTransition = new TransitionSet();
                exitTransition.addTransition(new ChangeBounds());
                exitTransition.addTransition(new AlphaResetTransition());
                exitTransition.setOrdering(0);
                shotgunTransition.addTransition(exitTransition);
            }

            shotgunTransition.setOrdering(1);
            shotgunTransition.setDuration(300L);

            // The incoming fragment may replace both the element list and the transition; the
            // default returns them unchanged.
            Pair<List<Pair<View, String>>, Transition> customElementTransition =
                    stepFragment.prepareSharedElements(this, sharedElements, shotgunTransition);

            if (customElementTransition != null && customElementTransition.first != null) {
                for (Pair<View, String> r : customElementTransition.first) {
                    try {
                        // A pair the transaction rejects is skipped, and the rest are still added.
                        fragmentTransaction.addSharedElement(r.first, r.second);
                    } catch (Exception ignored) {
                    }
                }
            }

            if (customElementTransition != null && customElementTransition.second != null) {
                stepFragment.setSharedElementEnterTransition(customElementTransition.second);
            }
        }

        FlowAnimation exitAnimation = stepFragment.step.getTransition(this, animated);
        if (exitAnimation == null) {
            exitAnimation = FlowAnimation.forType(FlowTransitionType.FADE);
        }

        if (currentFragment != null){
            currentFragment.setExitTransition(exitAnimation.getExitTransition());
        }

        stepFragment.setEnterTransition(exitAnimation.getEnterTransition());
        hideKeyboard();
        transitionPending = false;

        fragmentTransaction
                .replace(ContainerIds.container, stepFragment)
                .commit();
    }

    public abstract void showProgress();

    public abstract void hideProgress();

    public void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            currentFocus.clearFocus();
        }
    }

    public abstract void showDialog(String title, String body, DialogInterface.OnClickListener onClick);

    public boolean isAnimated() {
        return animated;
    }

    public boolean hasJobs() {
        return jobs.size() > 0;
    }

    /**
     * CONTINUE and CUSTOM both restart the root flow, which starts whichever step is now pending;
     * BACK takes the same path as a system back press.
     */
    public void handleNavigation(NavigationAction action) {
        switch (action) {
            case CONTINUE:
            case CUSTOM:
                flow.start();
                break;
            case BACK:
                onBackPressed();
                break;
            case EXIT:
                exitFlow(action);
                break;
        }
    }

    public void exitFlow(NavigationAction action) {
        finishAfterTransition();
    }

    public void finishWithResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("flowStep", currentStep);
        resultIntent.putExtra("flowEntityUniqueId", flow.saveState());
        setResult(RESULT_OK, resultIntent);
        finishAfterTransition();
    }

    public abstract FlowFactory createFlowFactory();

    public void advanceJobs(NavigationAction action) {
        // The head is the job that just finished, so the queue must not be empty here. Example:
        // with queue [A, B, C], CONTINUE, and B unable to start, A is removed, B fails, and the
        // recursive call removes B so that C starts. Any other action clears the queue.
        jobs.remove(0);
        if (NavigationAction.CONTINUE == action) {
            if (hasJobs()) {
                if (!tryStartJob(jobs.get(0))) {
                    advanceJobs(action);
                }
            }
        } else {
            clearJobs();
        }
    }


}
