/*
 * Fades a view out while sliding it upward by a distance taken from its parent's height.
 */
package com.valvinia.payments.base.utils.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;

public class FadeOutToTopAnimator extends AccessibilityFocusHelper {
    @Override
    protected void animateView(View target) {
       ViewGroup parent = (ViewGroup) target.getParent();
        // A parent 1920 high at top 0 ends the view at translationY -1920. A parent that is not a
        // ViewGroup makes the cast fail.
        final int yDelta = parent.getHeight() - parent.getTop();
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1f, 0f)
                , ObjectAnimator.ofFloat(target, "translationY", 0, -yDelta)
        );
    }
}
