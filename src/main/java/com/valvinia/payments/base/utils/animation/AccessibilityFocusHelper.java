package com.valvinia.payments.base.utils.animation;

import android.animation.AnimatorSet;
import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;

/**
 * Base of the project's view animators: a YoYo BaseViewAnimator whose subclasses fill the animator
 * set (the library's animator agent) for the target in animateView.
 */
public abstract class AccessibilityFocusHelper extends BaseViewAnimator {

    protected abstract void animateView(View target);

    protected AnimatorSet getAnimatorSet() {
        return getAnimatorAgent();
    }

    @Override
    protected void prepare(View target) {
        animateView(target);
    }
}
