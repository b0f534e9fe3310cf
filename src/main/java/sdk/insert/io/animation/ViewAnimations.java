/*
 * Builds matched pop-in and pop-out animator sets for a view but does not start them. Each method
 * picks a target: a subview found by id, or the view itself when the id is -1. It resets the
 * target's scale and the outer view's alpha to their start values at once. The returned
 * AnimatorSet then scales the target and fades the outer view together, and the caller must start
 * it.
 */
package sdk.insert.io.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.List;

public final class ViewAnimations
{
    public static AnimatorSet zoomIn(final View view, int subviewId)
    {
        return zoomIn(view, subviewId, 600);
    }

    public static AnimatorSet zoomIn(final View view, int subviewId, long duration)
    {
        // Precondition: any id other than -1 must exist under view, since the result is used
        // without a null check.
        final View targetView = (subviewId != -1) ? view.findViewById(subviewId) : view;

        targetView.setScaleX(0f);
        targetView.setScaleY(0f);
        // Made visible at scale 0 before the caller starts the set, so it appears to grow from
        // nothing.
        targetView.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();

        List<Animator> animations = new ArrayList<>();
        animations.add(ObjectAnimator.ofFloat(targetView, View.SCALE_X, 1f));
        animations.add(ObjectAnimator.ofFloat(targetView, View.SCALE_Y, 1f));

        // Alpha is applied to the outer view, not the target, so when a subview is scaled the
        // whole container still fades in.
        view.setAlpha(0f);
        animations.add(ObjectAnimator.ofFloat(view, View.ALPHA, 1f));

        animatorSet.playTogether(animations);
        // OvershootInterpolator carries the scale slightly past 1 before it settles, which gives
        // the pop effect.
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(duration);

        return animatorSet;
    }

    public static AnimatorSet zoomOut(final View view, int subviewId)
    {
        return zoomOut(view, subviewId, 400);
    }

    public static AnimatorSet zoomOut(final View view, int subviewId, long duration)
    {
        // Same rule as zoomIn: an id other than -1 must exist under view.
        final View targetView = (subviewId != -1) ? view.findViewById(subviewId) : view;

        targetView.setScaleX(1f);
        targetView.setScaleY(1f);

        AnimatorSet animatorSet = new AnimatorSet();

        List<Animator> animations = new ArrayList<>();
        animations.add(ObjectAnimator.ofFloat(targetView, View.SCALE_X, 0f));
        animations.add(ObjectAnimator.ofFloat(targetView, View.SCALE_Y, 0f));

        // Visibility is left unchanged, so after the set ends the target sits at scale 0 and the
        // view at alpha 0 while both remain VISIBLE.
        view.setAlpha(1f);
        animations.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0f));

        animatorSet.playTogether(animations);
        // AnticipateInterpolator first moves the opposite way, so the target grows a little past 1
        // before it shrinks to 0.
        animatorSet.setInterpolator(new AnticipateInterpolator());
        animatorSet.setDuration(duration);

        return animatorSet;
    }
}
