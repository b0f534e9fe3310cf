package com.valvinia.payments.base.ui;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.valvinia.payments.base.utils.DisplayUtils;

/**
 * Gives a view a rounded-rectangle outline with a fixed alpha and a corner radius in dp, converted
 * to pixels on each call. The rectangle follows the background drawable's bounds when there is a
 * background, and otherwise covers the view's full width and height.
 */
public class RoundedOutlineProvider extends ViewOutlineProvider {

    private final Float alpha;
    private final Float cornerRadius;

    public RoundedOutlineProvider(Float alpha, Float cornerRadius) {
        this.alpha = alpha;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Drawable background = view.getBackground();
        outline.setAlpha(alpha);
        if (background != null) {
            outline.setRoundRect(background.getBounds(), DisplayUtils.dpToPx(cornerRadius, view.getContext()));
        } else
            outline.setRoundRect(0, 0, view.getWidth(),
                view.getHeight(), DisplayUtils.dpToPx(cornerRadius, view.getContext()));
    }
}
