/*
 * Grows a view from 70 percent to full size on both axes around its pivot while its alpha rises
 * from 0.1 to 1, all running together.
 */
package com.valvinia.payments.base.utils.animation;

import android.animation.ObjectAnimator;
import android.view.View;

import com.valvinia.payments.base.utils.animation.AccessibilityFocusHelper;

public class ZoomInFadeAnimator extends AccessibilityFocusHelper {

    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0.1f, 1f),
                ObjectAnimator.ofFloat(target, "scaleX", 0.7f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.7f, 1f)
        );
    }
}
