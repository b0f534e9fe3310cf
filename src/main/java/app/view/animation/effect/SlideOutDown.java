package app.view.animation.effect;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import app.view.animation.BaseAnimator;

public class SlideOutDown extends BaseAnimator {
  @Override protected void animateView(View view) {
    ViewGroup group = (ViewGroup) view.getParent();
    // The parent must be a ViewGroup. For example, height 500 and top 100 end at translationY
    // 400.
    int offset = group.getHeight() - group.getTop();
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F),
        ObjectAnimator.ofFloat(view, "translationY", 0.0F, offset));
  }
}
