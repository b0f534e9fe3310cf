/*
 * Fades the view out while moving it left by its right edge, so right 300 ends at translationX
 * -300, flush with the parent's left edge.
 */
package app.view.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;
import app.view.animation.BaseAnimator;

public class SlideOutLeft extends BaseAnimator {
  @Override protected void animateView(View view) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F),
        ObjectAnimator.ofFloat(view, "translationX", 0.0F, -view.getRight()));
  }
}
