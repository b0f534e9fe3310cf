/*
 * Rotates the view about its Y axis from 0 to 90 degrees while fading it from opaque to invisible,
 * both at once.
 */
package app.view.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;
import app.view.animation.BaseAnimator;

public class FlipOutY extends BaseAnimator {
  @Override protected void animateView(View view) {
    getAnimatorSet().playTogether(
        ObjectAnimator.ofFloat(view, "rotationY", 0.0F, 90.0F),
        ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F));
  }
}
