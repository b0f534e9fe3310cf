/*
 * Fades a view out while sliding it right by a distance taken from its parent.
 */
package com.valvinia.payments.base.utils.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;

public class FadeOutToRightAnimator extends AccessibilityFocusHelper {
    @Override
    protected void animateView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A parent 1080 wide at left 0 moves the view 1080 pixels right. getParent must return a
        // ViewGroup or the cast fails.
        final int xDelta = parent.getWidth() - parent.getLeft();
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
                , ObjectAnimator.ofFloat(target, "translationX", 0, xDelta)
        );
    }
}
