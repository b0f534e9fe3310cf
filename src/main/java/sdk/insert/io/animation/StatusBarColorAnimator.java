/*
 * Animates a window's status bar colour between two fixed ARGB colours, in either direction, on
 * API 21 and above. Each call builds and starts a new ValueAnimator, and its update listener
 * writes every intermediate colour straight to the window. The window reference held here must
 * therefore stay valid while an animation runs.
 */
package sdk.insert.io.animation;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.Window;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class StatusBarColorAnimator
{
    private int startColor;
    private int endColor;
    private Window window;

    public StatusBarColorAnimator(Window window, int startColor, int endColor)
    {
        this.window = window;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public void animateForward()
    {
        // ofArgb interpolates each channel on its own, so a fade from opaque red to opaque blue
        // passes through purple rather than through the numeric midpoint of the two ints. No
        // duration is set, so ValueAnimator's default applies.
        ValueAnimator colorAnimation = ValueAnimator.ofArgb(startColor, endColor);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                window.setStatusBarColor((Integer)animator.getAnimatedValue());
            }
        });
        // The animator is neither kept nor cancelled, so a forward and a backward call made close
        // together both run and write to the same status bar.
        colorAnimation.start();
    }

    public void animateBackward()
    {
        // Same animation with the endpoints swapped, returning the bar to startColor.
        ValueAnimator colorAnimation = ValueAnimator.ofArgb(endColor, startColor);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                window.setStatusBarColor((Integer)animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }
}
