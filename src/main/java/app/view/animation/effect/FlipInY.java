/*
 * Swings the view about its Y axis from 90 through -15 and 15 to 0 degrees while fading it from
 * 0.25 alpha to opaque.
 */
package app.view.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;
import app.view.animation.BaseAnimator;

public class FlipInY extends BaseAnimator {
  @Override protected void animateView(View view) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotationY", 90.0F, -15.0F, 15.0F,
        0.0F), ObjectAnimator.ofFloat(view, "alpha", 0.25F, 0.5F, 0.75F, 1.0F));
  }
}
