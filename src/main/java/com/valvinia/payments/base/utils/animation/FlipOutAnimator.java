/*
 * Turns a view edge-on around its vertical axis while fading it out, leaving it rotated 90 degrees
 * at alpha 0 when the animation ends.
 */
package com.valvinia.payments.base.utils.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;

public class FlipOutAnimator extends AccessibilityFocusHelper {
    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotationY", 0, 90)
                , ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
        );
    }


}
