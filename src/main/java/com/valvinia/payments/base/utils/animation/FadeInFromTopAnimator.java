/*
 * Fades a view in while dropping it from above into its laid-out position.
 */
package com.valvinia.payments.base.utils.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;

public class FadeInFromTopAnimator extends AccessibilityFocusHelper {

    @Override
    protected void animateView(final View target) {
        // Top plus height is the view's bottom edge, so top 200 and height 100 start it at -300,
        // just above the parent's top.
        final int yDelta = target.getTop() + target.getHeight();
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1f)
                , ObjectAnimator.ofFloat(target, "translationY", -yDelta, 0)
        );
    }
}
