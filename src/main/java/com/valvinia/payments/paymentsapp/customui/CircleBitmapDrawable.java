/*
 * Draws a bitmap clipped to a circle centered in the canvas. The first draw turns the bitmap into
 * a clamped shader, scaling it to the canvas size first, and later draws reuse that shader. Alpha
 * and color filter changes go to the same paint.
 */
package com.valvinia.payments.paymentsapp.customui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {

    private Paint paint;
    private Bitmap bitmap;

    public CircleBitmapDrawable(Bitmap b) {
        bitmap = b;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    private void updateShader(Canvas canvas) {
        // This runs only while the shader is unset, so a later change of canvas size keeps the
        // first scaled bitmap.
        if (bitmap.getHeight() != canvas.getHeight() || bitmap.getWidth() != canvas.getWidth()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, canvas.getWidth(), canvas.getHeight(), false);
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && paint != null && paint.getShader() == null) {
            updateShader(canvas);
        }
        Path path = new Path();
        // The radius is half the shorter side: a 200 by 100 canvas gives center (100, 50) and
        // radius 50.
        path.addCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                Math.min(canvas.getWidth() / 2, canvas.getHeight() / 2), Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint != null) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (paint != null) {
            paint.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        // -3 is the value of PixelFormat.TRANSLUCENT, since the area outside the circle stays
        // clear.
        return -3;
    }
}
