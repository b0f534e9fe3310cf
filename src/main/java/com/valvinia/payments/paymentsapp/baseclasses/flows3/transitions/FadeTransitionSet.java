/*
 * Builds both child transitions once, in the constructor. ORDERING_TOGETHER starts them at the
 * same moment, and both are constructed with Fade.OUT.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.transitions;

import android.transition.Fade;
import android.transition.TransitionSet;

/**
 * Runs a fade-out together with a {@link Stamped} transition.
 */
public class FadeTransitionSet  extends TransitionSet {
    public FadeTransitionSet (){
        setupTransitions();
    }

    private void setupTransitions() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new Fade(Fade.OUT));
        addTransition(new Stamped(Fade.OUT));
    }
}
