/*
 * Fades a view in while sliding it horizontally from the left back to its laid-out position.
 */
package com.valvinia.payments.base.utils.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;

public class FadeInFromEdgeAnimator extends AccessibilityFocusHelper {
    @Override
    protected void animateView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A parent 1080 wide at left 0 gives 1080, so the view starts one full parent width to the
        // left. getParent must return a ViewGroup or the cast fails.
        final int xDelta = parent.getWidth() - parent.getLeft();
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1f)
                , ObjectAnimator.ofFloat(target, "translationX", -xDelta, 0)
        );
    }
}
