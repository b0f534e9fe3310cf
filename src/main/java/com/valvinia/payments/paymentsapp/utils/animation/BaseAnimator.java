/*
 * Base for animators that build their Animator once in the constructor and give subclasses
 * duration, start and end controls.
 */
package com.valvinia.payments.paymentsapp.utils.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

public abstract class BaseAnimator<T extends Animator> {
    protected AnimationHost host;
    protected T animator;
    protected long duration = 350;

    public BaseAnimator(AnimationHost host) {
        this.host = host;
        // This runs the subclass's createAnimator before that subclass's own field initializers,
        // so it must not rely on them.
        this.animator = createAnimator();
    }

    public abstract T createAnimator();
    public abstract BaseAnimator withScale(float scale);

    public BaseAnimator setDuration(long duration) {
        this.duration = duration;

        // An AnimatorSet gets half the value, so 350 gives 175 ms, which it applies to each child.
        if (animator instanceof AnimatorSet) {
            animator.setDuration(duration / 2);
        }
        else{
            animator.setDuration(duration);
        }

        return this;
    }

    public void cancel(){
        if (this.animator != null && this.animator.isStarted()){
            this.animator.end();
        }
    }

    public void start() {
        if (this.animator != null && !this.animator.isRunning()) {
            this.animator.start();
        }
    }
}
