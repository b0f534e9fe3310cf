package com.valvinia.payments.paymentsapp.customui.avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Builds a contact's avatar when there is no photo: a filled circle in the given colour with the
 * initials centred on it in white.
 */
public class InitialsAvatarBuilder {

    private String initials = "";
    private int color = Color.GRAY;

    private InitialsAvatarBuilder() {
    }

    public static InitialsAvatarBuilder from(Context context) {
        return new InitialsAvatarBuilder();
    }

    public InitialsAvatarBuilder setInitials(String initials, int color) {
        this.initials = initials;
        this.color = color;
        return this;
    }

    /** The avatar of these initials on a circle of this colour, sizePx wide and high. */
    public Drawable build(String initials, int color, int sizePx) {
        setInitials(initials, color);
        return new InitialsDrawable(this.initials, this.color, sizePx);
    }

    private static class InitialsDrawable extends Drawable {
        private final String text;
        private final int size;
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint letters = new Paint(Paint.ANTI_ALIAS_FLAG);

        InitialsDrawable(String text, int color, int size) {
            this.text = text == null ? "" : text;
            this.size = size;
            circle.setColor(color);
            letters.setColor(Color.WHITE);
            letters.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            letters.setTextSize(radius * 0.8f);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circle);
            float baseline = bounds.exactCenterY() - (letters.descent() + letters.ascent()) / 2f;
            canvas.drawText(text, bounds.exactCenterX(), baseline, letters);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            circle.setAlpha(alpha);
            letters.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circle.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
