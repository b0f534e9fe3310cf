/*
 * Swings a view in around its vertical axis from edge-on, overshooting to -15 and then 15 degrees
 * before settling flat, while its alpha climbs from 0.25 to 1.
 */
package com.valvinia.payments.base.utils.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;

public class FlipBounceAnimator extends AccessibilityFocusHelper {
    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotationY", 90, -15, 15, 0)
                , ObjectAnimator.ofFloat(target, "alpha", 0.25f, 0.5f, 0.75f, 1)
        );
    }
}
