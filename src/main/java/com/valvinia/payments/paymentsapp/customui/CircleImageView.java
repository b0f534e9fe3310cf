/*
 * Draws its image clipped to a circle, with an optional ring border. It turns whatever image is
 * set into a bitmap, wraps it in a clamped BitmapShader and fills a circle with that paint. Every
 * image setter, every size change and every border-width or translation change goes through
 * updateShader. updateShader recomputes the inner and outer bounds and the radii, then calls
 * updateShaderMatrix to scale and centre the bitmap like CENTER_CROP. Calls that reach
 * updateShader before initView has run are deferred through pendingUpdate, and while the shimmer
 * overlay is running it is painted instead of the image.
 */
package com.valvinia.payments.paymentsapp.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.valvinia.payments.base.ui.shimmer.ShimmerEffect;
import com.valvinia.payments.base.ui.pathshapes.CircleShape;
import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.ResourceIdArrays;

public class CircleImageView extends AppCompatImageView {

    /**
     * This is the only scale type allowed: setScaleType rejects any other, and getScaleType always
     * reports this one.
     */
    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    private static final Bitmap.Config defaultBitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * innerBounds is the area inside the border and is used to fit the bitmap; outerBounds is the
     * whole view and is used for the border radius.
     */
    private final RectF innerBounds = new RectF();
    private final RectF outerBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint fillPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = 0xFF000000;
    private int borderWidth = 0;
    private Drawable drawable;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Horizontal shift as a fraction of the bitmap width, kept in [-1, 1] by both places that set
     * it. For example, 0.5 on a 200 px wide image draws it 100 px to the right.
     */
    private float translation;
    private float imageRadius;
    private float borderRadius;
    private ShimmerEffect loadingOverlay;

    /**
     * layoutReady becomes true only in initView. Until then updateShader just sets pendingUpdate,
     * and initView replays the update.
     */
    private boolean layoutReady;
    private boolean pendingUpdate;


    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIdArrays.CIRCLE_IMAGE_VIEW, 0, 0);
        setCustomAttributesStyle(a);
        // initView runs after the attributes are read, so a deferred updateShader uses the border
        // width and colour from the attributes.
        initView();
    }

    /**
     * Renders a drawable into a new ARGB_8888 bitmap, shifted by translation times the bitmap
     * width. It also remembers the drawable so setTranslation can redraw it later. It returns null
     * for a null drawable or when memory runs out, and an unshifted BitmapDrawable returns its own
     * bitmap directly.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        this.drawable = drawable;
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            // if not moving the image return
            if (this.translation == 0) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Bitmap bit = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), defaultBitmapConfig);
            Canvas canvas = new Canvas(bit);
            canvas.save();
            if (translation != 0) canvas.translate(canvas.getWidth() * translation, 0);
            drawable.draw(canvas);
            if (translation != 0) canvas.restore();
        }

        try {
            Bitmap bitmap;

            // A ColorDrawable, or any drawable with no intrinsic size, gets a 1x1 bitmap; the
            // shader stretches it.
            if (drawable instanceof ColorDrawable
                    || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, defaultBitmapConfig);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), defaultBitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            // The bounds must match the bitmap size, or the drawable would draw using whatever
            // bounds it already had.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

            canvas.save();
            if (translation != 0) canvas.translate(canvas.getWidth() * translation, 0);
            drawable.draw(canvas);
            if (translation != 0) canvas.restore();

            return bitmap;
        } catch (OutOfMemoryError e) {
            // A null result leaves bitmap null, so updateShader returns early and the previous
            // shader stays on fillPaint.
            return null;
        }
    }

    private void initView() {
        // Calls the superclass setter directly because this class's setScaleType override only
        // validates and never stores the value.
        super.setScaleType(defaultScaleType);
        layoutReady = true;

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }

        loadingOverlay = new ShimmerEffect(this,
                                           new CircleShape(
                                                   ContextCompat.getColor(getContext(), R.color.placeholder_grad_dark),
                                                   ContextCompat.getColor(getContext(), R.color.placeholder_grad_light), 50));
    }

    private void updateShader() {
        if (!layoutReady) {
            pendingUpdate = true;
            return;
        }

        // With no bitmap nothing is rebuilt and pendingUpdate is not set, so a later image setter
        // has to trigger the update.
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        fillPaint.setAntiAlias(true);
        fillPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        outerBounds.set(0, 0, getWidth(), getHeight());
        // The border radius sits in the middle of the stroke. For a 100x80 view with a 4 px
        // border, it is min((80-4)/2, (100-4)/2) = 38.
        borderRadius = Math.min((outerBounds.height() - borderWidth) / 2, (outerBounds.width() - borderWidth) / 2);

        // The inner area is inset by the full border width on each side. The same view becomes
        // 92x72, so imageRadius is min(36, 46) = 36, which matches the stroke's inner edge (38 -
        // 4/2).
        innerBounds.set(borderWidth, borderWidth, outerBounds.width() - borderWidth, outerBounds.height() - borderWidth);
        imageRadius = Math.min(innerBounds.height() / 2, innerBounds.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    /**
     * Scales the bitmap so it covers innerBounds on both axes, then centres the part that
     * overflows.
     */
    private void updateShaderMatrix() {
        final float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios without dividing. A bitmap wider than the inner area is scaled to
        // the area's height and centred horizontally. For example, 200x100 into 92x72: 200*72 >
        // 92*100, so scale = 72/100 = 0.72, the scaled width is 144, and dx = (92-144)/2 = -26.
        if (bitmapWidth * innerBounds.height() > innerBounds.width() * bitmapHeight) {
            scale = innerBounds.height() / (float) bitmapHeight;
            dx = (innerBounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = innerBounds.width() / (float) bitmapWidth;
            dy = (innerBounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // The offsets are rounded to whole pixels and moved in by borderWidth so the image starts
        // inside the border. For example, (int)(-26 + 0.5) = -25, plus a 4 px border gives -21.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }

    private void setCustomAttributesStyle(TypedArray attrs) {
        borderWidth = attrs.getDimensionPixelSize(R.styleable.AppCircleImageView_circleBorderWidth, 0);
        borderColor = attrs.getColor(R.styleable.AppCircleImageView_circleBorderColor, 0xFF000000);
        // The translation is clamped to [-1, 1].
        translation = Math.max(-1, Math.min(1, attrs.getFloat(R.styleable.AppCircleImageView_circleTranslation, 0)));


        // The TypedArray is recycled here, so the caller must not read from it after this call.
        attrs.recycle();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return defaultScaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While loading, the shimmer replaces the image and the border entirely.
        if (loadingOverlay.isRunning()) {
            loadingOverlay.draw(canvas);
        } else {
            if (getDrawable() == null) {
                // Without a drawable nothing is painted, even if an earlier shader is still set on
                // fillPaint.
                return;
            }

            canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, fillPaint);
            if (borderWidth != 0) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the bounds and radii, so the shader geometry has to be rebuilt.
        updateShader();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The overlay is null until initView runs, so visibility callbacks that arrive earlier are
        // skipped.
        if (loadingOverlay != null)
            loadingOverlay.onWindowVisibilityChanged(changedView, visibility);
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // No geometry depends on the colour, so updating the paint and redrawing is enough.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // Border width changes both radii and the shader offset, so unlike the colour it needs a
        // full updateShader.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resource) {
        super.setImageResource(resource);
        // The superclass loads the resource first; the resulting drawable is then read back with
        // getDrawable and rendered to a bitmap.
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    public void setLoading(boolean isLoading) {
        // onDraw checks this state on every draw to choose between the overlay and the image.
        loadingOverlay.setRunning(isLoading);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type fails at once. The matching type is accepted, but nothing is stored
        // because initView already set it.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * Shifts the image horizontally by a fraction of its width, clamped to [-1, 1].
     *
     * @param translation
     */
    public void setTranslation(float translation) {
        // Redraws the drawable last passed to drawableToBitmap with the new shift. If that
        // drawable is null, the bitmap becomes null and the previous shader is kept.
        this.translation = Math.max(-1, Math.min(1, translation));
        bitmap = drawableToBitmap(this.drawable);
        updateShader();
    }


}
