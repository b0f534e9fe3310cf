package com.bit.bitui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.bit.bitui.animation.AnimationPlayer;
import com.bit.bitui.animation.techniques;

public class TextFlipAnimator {

    public static AnimationPlayer.Playback flipText(final TextView textView){
        return AnimationPlayer.with(techniques.FlipOutY)
                .duration(180)
                .delay(300)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        AnimationPlayer.with(techniques.FlipInY)
                                .duration(180)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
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
