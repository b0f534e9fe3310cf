/*
 * Fades the view in from 0.1 alpha while scaling both axes from 0.7 to full size, all at once.
 */
package app.view.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;
import app.view.animation.BaseAnimator;

public class ZoomInUp extends BaseAnimator {
  @Override protected void animateView(View view) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0.1F, 1.0F),
        ObjectAnimator.ofFloat(view, "scaleX", 0.7F, 1.0F),
        ObjectAnimator.ofFloat(view, "scaleY", 0.7F, 1.0F));
  }
}
