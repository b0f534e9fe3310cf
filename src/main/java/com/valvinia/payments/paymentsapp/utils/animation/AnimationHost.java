package com.valvinia.payments.paymentsapp.utils.animation;

/** The screen or view a BaseAnimator runs for (the animator keeps it as its host). */
public interface AnimationHost {
}
