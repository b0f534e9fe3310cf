package com.valvinia.payments.flows;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import p2.v.f0;
import p2.v.z;

/**
 * Transition that animates a view's alpha from its captured start value to its captured end value,
 * stored in the values map under ALPHA_KEY.
 */
public class AlphaTransition extends z {
    private static final String ALPHA_KEY = AlphaTransition.class.getName() + ":alpha";

    private void captureValues(f0 transitionValues) {
        View view = transitionValues.b;
        // Views that are null or GONE record no alpha, so O returns false for them and they are
        // not animated.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }

        transitionValues.a.put(ALPHA_KEY, transitionValues.b.getAlpha());
    }

    @Override
    public boolean O(f0 startValues, f0 endValues) {
        // The values are boxed Floats, so != compares references, not numbers.
        return startValues != null && startValues.a.containsKey(ALPHA_KEY) &&
                endValues != null && endValues.a.containsKey(ALPHA_KEY) &&
                startValues.a.get(ALPHA_KEY) != endValues.a.get(ALPHA_KEY);
    }

    @Override
    public void f(f0 transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void i(f0 transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public Animator m(ViewGroup sceneRoot, f0 startValues, f0 endValues) {
        // Either side may be absent when a view only appears or only disappears, so no animator is
        // made.
        if (startValues == null || endValues == null) {
            return null;
        }

        View view = endValues.b;

        // The alpha is set to the start value first so the first frame doesn't show the end alpha
        // before the animator runs.
        view.setAlpha((float) startValues.a.get(ALPHA_KEY));
        return ObjectAnimator.ofFloat(view, "Alpha",
                (float) startValues.a.get(ALPHA_KEY),
                (float) endValues.a.get(ALPHA_KEY));
    }
}
