/*
 * Animates a view's alpha from the value captured before a scene change to the value captured
 * after it. Start and end capture share one helper that stores alpha under a single key.
 * isTransitionRequired skips views whose two values are missing or equal, and createAnimator
 * builds a float animator between them.
 */
package com.valvinia.payments.flows;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class AlphaTransition extends Transition {
    /**
     * Prefixed with the class name so this entry cannot collide with keys other transitions put
     * into the same values map.
     */
    private static final String ALPHA_KEY = AlphaTransition.class.getName() + ":alpha";

    private void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        // Views that are null or GONE record no alpha, so isTransitionRequired returns false for them and they are
        // not animated.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }

        transitionValues.values.put(ALPHA_KEY, transitionValues.view.getAlpha());
    }

    @Override
    public boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
        // The values are boxed Floats, so they are compared with equals rather than by reference.
        return startValues != null && startValues.values.containsKey(ALPHA_KEY) &&
                endValues != null && endValues.values.containsKey(ALPHA_KEY) &&
                !startValues.values.get(ALPHA_KEY).equals(endValues.values.get(ALPHA_KEY));
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null) {
            return null;
        }

        View view = endValues.view;

        // The view is set to its start alpha first, so the animation begins from the captured
        // start rather than from the view's current alpha.
        view.setAlpha((float) startValues.values.get(ALPHA_KEY));
        return ObjectAnimator.ofFloat(view, "Alpha",
                (float) startValues.values.get(ALPHA_KEY),
                (float) endValues.values.get(ALPHA_KEY));
    }
}
