/*
 * Drops the view in from above while fading it in.
 */
package app.view.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;
import app.view.animation.BaseAnimator;

public class SlideInDown extends BaseAnimator {
  @Override protected void animateView(View view) {
    // Starts one full height above its own top, so top 100 and height 50 give translationY -150.
    int offset = -(view.getTop() + view.getHeight());
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F),
        ObjectAnimator.ofFloat(view, "translationY", offset, 0.0F));
  }
}
