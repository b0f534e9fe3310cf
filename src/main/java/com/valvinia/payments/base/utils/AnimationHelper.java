/*
 * Finds views by transition name and chains YoYo animations across a title TextView and a list of
 * TextViews. The lookup walks the view tree depth-first and collects (view, name) pairs, which
 * findViewByTransitionName then scans in order. Each animation helper nests listeners so that
 * every stage starts from the previous stage's end. The title slides out, its text changes, and it
 * slides back in. Then each listed view slides out down after a 100 ms × index delay and slides
 * back down, with its text set as that return slide starts.
 */
package com.valvinia.payments.base.utils;

import static com.daimajia.androidanimations.library.YoYo.with;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

public class AnimationHelper {




    /**
     * Returns the first view in pre-order, parent before children, whose transition name equals
     * name, or null if none matches. The whole list is built before the scan, and name must be
     * non-null because equals is called on it.
     */
    public static View findViewByTransitionName(View root, String name) {
        for (Pair<View, String> p : collectTransitionViews(root)) {
            if (name.equals(p.second)) {
                return p.first;
            }
        }
        return null;
    }

    /**
     * Collects root and every descendant that has a non-empty transition name into a new list.
     */
    public static List<Pair<View, String>> collectTransitionViews(View root) {
        return collectTransitionViewsInto(root, new ArrayList<>());
    }

    private static List<Pair<View, String>> collectTransitionViewsInto(View view, List<Pair<View, String>> pairs) {
        // TextUtils.isEmpty treats null and "" alike, so unnamed views are left out while their
        // children are still visited.
        if (!TextUtils.isEmpty(view.getTransitionName())) {
            pairs.add(Pair.create(view, view.getTransitionName()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // Children are visited in index order after their parent, which gives the pre-order
            // that the lookup relies on.
            for (int i = 0; i < vg.getChildCount(); i++) {
                collectTransitionViewsInto(vg.getChildAt(i), pairs);
            }
        }
        // One list is passed down the recursion and returned, so every call appends to the
        // caller's list.
        return pairs;
    }


    /**
     * Slides ttv out left over 200 ms, sets its text to key, and slides it back in from the right.
     * Then each view slides out down and back in with its text cleared and a "*" hint. Every item
     * in views must be a TextView, or the cast throws. Only the first animation's handle is
     * returned; later stages are started from listeners and cannot be reached through it.
     */
    public static YoYo.YoYoString slideOutLeftThenSlideInText(final TextView ttv, final List<View> views,
                                            final String key, final Runnable runnable) {

        // The Handler is created on the calling thread, so that thread must have a Looper, and
        // runnable is later posted to it.
        final Handler handler = new Handler();

        return with(Techniques.SlideOutLeft)
                .duration(200)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        ttv.setText(key);
                        with(Techniques.SlideInRight)
                                .duration(200)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        // Example: with three views, the slide-outs start 0, 100
                                        // and 200 ms after the title has slid back in, each
                                        // lasting 300 ms.
                                        final int stagger = 100;
                                        for (int i = 0; i < views.size(); i++) {
                                            final View item = views.get(i);
                                            with(Techniques.SlideOutDown)
                                                    .duration(300)
                                                    .delay(stagger * i)
                                                    .interpolate(new AccelerateDecelerateInterpolator())
                                                    .withListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            with(Techniques.SlideInDown)
                                                                    .duration(300)
                                                                    .withListener(new AnimatorListenerAdapter() {
                                                                        // The text is cleared as the return slide begins, so
                                                                        // the item comes back already showing the "*" hint.
                                                                        @Override
                                                                        public void onAnimationStart(Animator animation) {
                                                                            super.onAnimationEnd(animation);
                                                                            ((TextView) item).setText("");
                                                                            ((TextView) item).setHint("*");
                                                                        }

                                                                        @Override
                                                                        public void onAnimationEnd(Animator animation) {
                                                                            // runnable is posted once per view, 350 ms after
                                                                            // that view's slide-in ends. With n views it runs n
                                                                            // times, and with an empty list it never runs.
                                                                            handler.postDelayed(runnable, 350);
                                                                        }
                                                                    })
                                                                    .interpolate(new AccelerateDecelerateInterpolator())
                                                                    .playOn(item);
                                                        }
                                                    }).playOn(item);
                                        }


                                    }
                                }).playOn(ttv);
                    }
                }).playOn(ttv);
    }

    /**
     * Mirrors the method above in the opposite direction. ttv slides out right, takes button_text,
     * and slides in from the left. Then view i is given keys[i]. keys needs at least views.size()
     * entries, or keys[i] throws ArrayIndexOutOfBoundsException, and callback must be non-null.
     */
    public static YoYo.YoYoString slideOutRightThenSlideInText(final TextView ttv, final List<View> views,
                                                 final String button_text, final String[] keys,
                                                 final AnimatorListenerAdapter callback) {

        return with(Techniques.SlideOutRight)
                .duration(200)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        ttv.setText(button_text);
                        with(Techniques.SlideInLeft)
                                .duration(200)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        final int stagger = 100;
                                        for (int i = 0; i < views.size(); i++) {
                                            final View item = views.get(i);
                                            // Each listener captures its own view's key, read when
                                            // the loop runs rather than when the animation ends.
                                            final String text = keys[i];
                                            with(Techniques.SlideOutDown)
                                                    .duration(300)
                                                    .delay(stagger * i)
                                                    .interpolate(new AccelerateDecelerateInterpolator())
                                                    .withListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {
                                                            // The callback fires once per view, when that view's
                                                            // slide-out ends and before its slide-in starts, and
                                                            // it receives the slide-out's Animator.
                                                            callback.onAnimationEnd(animation);
                                                            with(Techniques.SlideInDown)
                                                                    .duration(300)
                                                                    .withListener(new AnimatorListenerAdapter() {
                                                                        @Override
                                                                        public void onAnimationStart(Animator animation) {
                                                                            super.onAnimationEnd(animation);

                                                                            // The key "*" is shown as an empty field with a "*"
                                                                            // hint; any other key becomes the text. Example:
                                                                            // keys {"1","*"} show "1" on the first view and an
                                                                            // empty hinted field on the second. A null key
                                                                            // throws here.
                                                                            if (text.equals("*")) {
                                                                                ((TextView) item).setText("");
                                                                                ((TextView) item).setHint("*");
                                                                            } else {

                                                                                ((TextView) item).setText(text);
                                                                            }

                                                                        }
                                                                    })
                                                                    .interpolate(new AccelerateDecelerateInterpolator())
                                                                    .playOn(item);
                                                        }
                                                    }).playOn(item);
                                        }


                                    }
                                }).playOn(ttv);
                    }
                }).playOn(ttv);
    }


    /**
     * Runs only the staggered part of the helpers above, with no title step. View i slides out
     * down for 300 ms after a 100 × i ms delay, then slides back down with keys[i] applied as in
     * slideOutRightThenSlideInText. Nothing is returned, so these animations cannot be cancelled
     * through this call.
     */
    public static void slideOutDownStaggered(final List<View> views, final String[] keys,
                                             final AnimationEndListener callback) {
        for (int i = 0; i < views.size(); i++) {
                final View item = views.get(i);
                final String text = keys[i];
                with(Techniques.SlideOutDown)
                        .duration(300)
                        .delay(100 * i)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                with(Techniques.SlideInDown)
                                        .duration(300)
                                        .withListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                if (text.equals("*")) {
                                                    ((TextView) item).setText("");
                                                    ((TextView) item).setHint("*");
                                                } else {
                                                    ((TextView) item).setText(text);
                                                }

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                // The callback here is optional and fires after each
                                                // view's slide-in ends, so it runs once per view.
                                                if( callback != null)
                                                    callback.onAnimationEnd(animation);
                                            }
                                        })
                                        .interpolate(new AccelerateDecelerateInterpolator())
                                        .playOn(item);
                            }
                        }).playOn(item);

        }

    }

    /**
     * Single-method listener, so callers can receive per-view end events without subclassing
     * AnimatorListenerAdapter.
     */
    public interface AnimationEndListener {
        public void onAnimationEnd(Animator animator);
    }

}
