/*
 * Fluent entry point for running an effect on a view: builder picks an AnimationType and creates
 * its animator at once, the setters record timing, interpolator and listener, and into(view)
 * applies them all and starts the animation. The ViewAnimation itself only copies the builder's
 * settings and drives the animator through reset, effect setup, configuration and start, in that
 * order.
 */
package app.view.animation;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

public class ViewAnimation {
  private BaseAnimator animator;
  private long startDelay;
  private long duration;
  private Interpolator interpolator;
  private AnimatorListenerAdapter listener;
  private View view;

  /**
   * The duration is set before start so that it reaches the AnimatorSet; a null listener is
   * skipped rather than added.
   */
  private BaseAnimator animate() {
    this.animator.animate(this.view);
    this.animator.setDuration(this.duration).setInterpolator(this.interpolator).setStartDelay(this.startDelay);
    if(listener != null) {
      this.animator.addListener(this.listener);
    }
    this.animator.start();
    return this.animator;
  }

  public static Builder builder(AnimationType animation) {
    return new Builder(animation);
  }

  private ViewAnimation(Builder builder) {
    this.animator = builder.animator;
    this.startDelay = builder.startDelay;
    this.duration = builder.duration;
    this.interpolator = builder.interpolator;
    this.listener = builder.listener;
    this.view = builder.view;
  }

  public static final class Builder {
    private BaseAnimator animator;
    /**
     * The defaults give a one-second animation with no delay; the interpolator stays null unless
     * it is set.
     */
    private long duration = 1000L;
    private long startDelay = 0L;
    private Interpolator interpolator;
    private AnimatorListenerAdapter listener;
    private View view;

    public Builder setStartDelay(long startDelay) {
      this.startDelay = startDelay;
      return this;
    }

    public Builder setDuration(long duration) {
      this.duration = duration;
      return this;
    }

    public Builder setInterpolator(Interpolator interpolator) {
      this.interpolator = interpolator;
      return this;
    }

    /**
     * Starts the animation immediately and returns a result holding the animator and the target
     * view.
     */
    public AnimationResult into(View view) {
      this.view = view;
      return new AnimationResult(
          (new ViewAnimation(this)).animate(), this.view);
    }

    public Builder setListener(AnimatorListenerAdapter listener) {
      this.listener = listener;
      return this;
    }

    private Builder(AnimationType animation) {
      this.animator = animation.createAnimator();
    }
  }

  public static final class AnimationResult {
    private BaseAnimator animator;
    private View view;

    private AnimationResult(BaseAnimator animator, View view) {
      this.animator = animator;
      this.view = view;
    }
  }
}
