/*
 * Slides the view in from the left while fading it in.
 */
package app.view.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import app.view.animation.BaseAnimator;

public class SlideInLeft extends BaseAnimator {
  @Override protected void animateView(View view) {
    ViewGroup group = (ViewGroup) view.getParent();
    // The parent must be a ViewGroup; a parent with width 400 and left 0 starts the view at
    // translationX -400.
    int offset = -(group.getWidth() - group.getLeft());
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F),
        ObjectAnimator.ofFloat(view, "translationX", offset, 0.0F));
  }
}
