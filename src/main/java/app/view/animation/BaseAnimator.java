/*
 * Base for view animation effects: each instance owns one AnimatorSet, subclasses fill it in
 * animateView, and callers configure the set and then start it. animate has to run before start,
 * because it resets the view's transform and lets the subclass add its animators to the set. The
 * interpolator, start delay and listeners go straight onto the set, while the duration is only
 * held and is applied when start runs.
 */
package app.view.animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;
import app.compat.view.ViewProperties;

public abstract class BaseAnimator {
  private AnimatorSet animatorSet;
  private long duration;

  public AnimatorSet getAnimatorSet() {
    return animatorSet;
  }

  public void resetProperties(View view) {
    ViewProperties.setAlpha(view, 1.0F);
    ViewProperties.setScaleX(view, 1.0F);
    ViewProperties.setScaleY(view, 1.0F);
    ViewProperties.setTranslationX(view, 0.0F);
    ViewProperties.setTranslationY(view, 0.0F);
    ViewProperties.setRotation(view, 0.0F);
    ViewProperties.setRotationX(view, 0.0F);
    ViewProperties.setRotationY(view, 0.0F);
    // The pivot goes to the centre of the measured size, so 200 by 100 gives (100, 50); an
    // unmeasured view gets (0, 0).
    ViewProperties.setPivotX(view, view.getMeasuredWidth() / 2.0F);
    ViewProperties.setPivotY(view, view.getMeasuredHeight() / 2.0F);
  }

  public BaseAnimator addListener(AnimatorListenerAdapter listener) {
    this.animatorSet.addListener(listener);
    return this;
  }

  public BaseAnimator setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  public BaseAnimator setInterpolator(Interpolator interpolator) {
    this.animatorSet.setInterpolator(interpolator);
    return this;
  }

  public BaseAnimator setStartDelay(long delay) {
    this.animatorSet.setStartDelay(delay);
    return this;
  }

  public BaseAnimator animate(View view) {
    this.resetProperties(view);
    this.animateView(view);
    return this;
  }

  protected abstract void animateView(View view);

  public void start() {
    this.animatorSet.setDuration(duration);
    this.animatorSet.start();
  }

  public BaseAnimator() {
    this.animatorSet = new AnimatorSet();
    this.duration = 1000L;
  }
}
