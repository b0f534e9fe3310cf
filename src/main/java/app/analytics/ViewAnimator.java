package app.analytics;

import android.animation.AnimatorSet;
import android.view.View;
import app.compat.view.ViewProperties;

public abstract class ViewAnimator {

    private final AnimatorSet animatorSet;
    private long duration;

    public ViewAnimator() {
        animatorSet = new AnimatorSet();
        // set default duration
        duration = 1000;
    }

    private void resetView(View view) {
        // set all default values to a view object
        ViewProperties.setAlpha(view, 1f);
        ViewProperties.setScaleX(view, 1f);
        ViewProperties.setScaleY(view, 1f);
        ViewProperties.setTranslationX(view, 0f);
        ViewProperties.setTranslationY(view, 0f);
        ViewProperties.setRotation(view, 0f);
        ViewProperties.setRotationX(view, 0f);
        ViewProperties.setRotationY(view, 0f);
        ViewProperties.setPivotX(view, view.getMeasuredWidth() / 2.0f);
        ViewProperties.setPivotY(view, view.getMeasuredHeight() / 2.0f);
    }

    AnimatorSet getAnimatorSet() { return this.animatorSet; }

    public ViewAnimator animate(View view) {
        // clear the view current properties before applying any new animation
        resetView(view);
        // ask the subclass to attach its object animators to the animator set
        applyAnimation(view);
        return this;
    }

    protected abstract void applyAnimation(View view);

    public void start() {
        animatorSet.setDuration(this.duration);
        animatorSet.start();
    }
}
