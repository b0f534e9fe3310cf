/*
 * Button that applies a custom font from its XML attributes and can draw a shimmer placeholder
 * instead of itself while loading. The effect is built once in the constructor. onDraw chooses
 * between it and the normal button drawing, visibility changes are forwarded to it, and setLoading
 * starts or stops it.
 */
package com.bit.bitui.component;

import com.bit.bitui.R;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.bit.bitui.utils.FontUtils;
import com.valvinia.payments.base.ui.shimmer.ShimmerEffect;
import com.valvinia.payments.base.ui.pathshapes.RoundRectShape;

public class BnhpButton extends AppCompatButton {

    private ShimmerEffect shimmerEffect;

    public BnhpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {

        FontUtils.applyCustomFont(this, context, attrs);

        // The shape's sizes are fixed at construction. Its height is 30% of the text size, rounded
        // (40px text gives 12), and its inset is the mean horizontal padding using integer
        // division (16 and 25 give 20).
        shimmerEffect =
            new ShimmerEffect(
                this,
                new RoundRectShape(
                    androidx.core.content.ContextCompat.getColor(context, R.color.shimmer_background_singular),
                    androidx.core.content.ContextCompat.getColor(context, R.color.shimmer_foreground_singular),
                    50,
                    Math.round(getTextSize() * .3f),
                    (getPaddingLeft() + getPaddingRight()) / 2));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shimmerEffect != null && shimmerEffect.isRunning()) {
            shimmerEffect.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (shimmerEffect != null) {
            shimmerEffect.onWindowVisibilityChanged(changedView, visibility);
        }
    }


    public void setLoading(boolean loading) {

        shimmerEffect.setRunning(loading);

    }
}
