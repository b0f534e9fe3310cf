package com.valvinia.payments.base.utils.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;

public class FadeOutToLeftAnimator extends AccessibilityFocusHelper {
    @Override
    protected void animateView(View target) {
        // move the view left by its right coordinate while fading it out.
        final int xDelta = target.getRight();
        // Ends at -right, which puts the view's right edge at the parent's left edge. Example:
        // right 300 ends at -300.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
                , ObjectAnimator.ofFloat(target, "translationX", 0, -xDelta)
        );
    }
}
