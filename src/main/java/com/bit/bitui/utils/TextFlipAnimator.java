/*
 * Plays a two-stage flip on a TextView that ends with its text masked. After a 300 ms delay it
 * flips the view out over 180 ms. When that ends it starts a 180 ms flip in; at the start of the
 * flip in, it saves the current text in the view's tag and shows "*" instead. The whole sequence
 * takes about 660 ms.
 */
package com.bit.bitui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class TextFlipAnimator {

    public static YoYo.YoYoString flipText(final TextView textView){
        // The returned handle belongs to the flip-out only; the flip-in is started from its end
        // listener and is not returned.
        return YoYo.with(Techniques.FlipOutY)
                .duration(180)
                .delay(300)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        YoYo.with(Techniques.FlipInY)
                                .duration(180)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // From here the tag holds the original text and the view
                                        // shows only "*".
                                        textView.setTag(textView.getText());
                                        textView.setText("*");

                                    }

                                })
                                .playOn(textView);
                    }
                })
                .playOn(textView);


    }
}
