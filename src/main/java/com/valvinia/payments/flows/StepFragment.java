/*
 * Base fragment for a FragmentStep: it builds its root view once, places the flow's shared
 * container view into its container, and binds the step's result data through a lifecycle observer
 * once the step may advance. Results go out through submitResult, which hands data to the step and
 * then posts the action to a LiveData observed with the view's lifecycle. That observer forwards
 * the action to step.advanceFlow.
 */
package com.valvinia.payments.flows;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import androidx.transition.Transition;

public abstract class StepFragment extends Fragment {

    protected FragmentStep step;
    protected View containerView;
    protected View rootView;
    private LifeCycleObserverCall lifecycleObserver;
    private int backgroundRes = -1;
    /**
     * Stays -1 until the first applyStatusBarPadding records the root view's original top padding.
     */
    private int basePaddingTop = -1;
    private MutableLiveData<NavigationAction> navigationLiveData;

    public StepFragment() {
        backgroundRes = getDefaultBackground();
    }

    protected abstract int getDefaultBackground();

    /**
     * Does nothing without a view; otherwise the flow's name is set to the step's title before
     * binding.
     */
    private void bindStep(Object data) {
        if (getView() != null) {
            step.getFlow().setName(step.getTitle());
            onBindStep(getView(), data);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup container = getContainer();
        if (container != null && containerView != null) {
            // The shared container view replaces the container's first child, so each new fragment
            // takes it over.
            if (container.getChildAt(0) != null) {
                container.removeViewAt(0);
            }
            container.addView(containerView);
        }
        applyStatusBarPadding();
        lifecycleObserver = new LifeCycleObserverCall(this,
                new LifeCycleObserverCall.Callback2() {
                    @Override
                    public void onLifeCycleIsActive() {
                        bindStep(step.getResultData());
                    }
                });
        // Created fresh with each view and observed with the view lifecycle owner, so actions are
        // delivered only while the view is started and stop once it is destroyed.
        navigationLiveData = new MutableLiveData<>();
        navigationLiveData.setValue(null);
        navigationLiveData.observe(getViewLifecycleOwner(), new Observer<NavigationAction>() {
            @Override
            public void onChanged(NavigationAction navigationAction) {
                // The initial null and CUSTOM never advance the flow; CUSTOM still reaches the
                // step's handleResult through submitResult.
                if (navigationAction == null) {
                    return;
                }
                if (navigationAction == NavigationAction.CUSTOM) {
                    return;
                }
                step.advanceFlow(navigationAction);
            }
        });
        onContentViewReady(view);
        onRootViewReady(rootView);
        // When advancing is not yet allowed, FragmentStep.proceed calls onLifecycleReady later.
        if (step.canAdvance()) {
            onLifecycleReady();
        }
    }

    protected void applyStatusBarPadding() {
        int statusBarHeight = TransitionUtils.getStatusBarHeight(getResources());
        // Status bar height is added on top of the padding the root view had before the first
        // call, so repeated calls don't add it again.
        if (basePaddingTop < 0) {
            // Example: an original top padding of 16 and a status bar of 24 give 40 on every call,
            // not 64 on the second.
            basePaddingTop = rootView.getPaddingTop();
        }
        rootView.setPadding(rootView.getPaddingLeft(), basePaddingTop + statusBarHeight,
                rootView.getPaddingRight(), rootView.getPaddingBottom());
    }

    public final void onLifecycleReady() {
        lifecycleObserver.observeLifeCycle();
    }

    public void onContentViewReady(View view) {
        // optional override
    }

    public abstract void onRootViewReady(View rootView);

    public View getRootView() {
        return rootView;
    }

    public void submitResult(NavigationAction forward, Object data) {
        step.handleResult(forward, data);
        // handleResult runs first, so the step holds the data before the flow advances; LiveData
        // requires setValue on the main thread.
        navigationLiveData.setValue(forward);
    }

    public Pair<List<Pair<View, String>>, Transition> prepareSharedElements(Context context,
                                                                        List<Pair<View, String>> sharedElements,
                                                                        Transition defaultTransition) {
        return Pair.create(sharedElements, defaultTransition);
    }

    public void setBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public abstract ViewGroup getContainer();

    public final void setStep(FragmentStep step) {
        this.step = step;
    }

    public final StepFragment withContainerView(View containerView) {
        this.containerView = containerView;
        return this;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept, so a reused fragment returns the same view when
        // its view is recreated.
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
            // Touches are dropped while another visible window covers this one.
            rootView.setFilterTouchesWhenObscured(true);
        }
        // The activity's content background is set each time the view is created.
        getActivity().findViewById(android.R.id.content).setBackgroundResource(backgroundRes);
        return rootView;
    }

    public abstract void onBindStep(View rootView, Object data);
}
