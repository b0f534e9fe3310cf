/*
 * Replaces the list's normal drawing with an animated placeholder while loading. A ShimmerEffect
 * draws rows whose shape comes from a style attribute, and thin horizontal stripes are painted one
 * row height apart on top. The shimmer is created once in the constructor and follows the view's
 * visibility. setLoading switches it on and off, and draw checks it on each frame, falling back to
 * ordinary drawing when it is stopped.
 */
package com.valvinia.payments.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.res.colors.ColorResourceIds;
import app.res.colors.StyleableResourceIds;

import com.valvinia.payments.base.ui.pathshapes.DividedRowShape;
import com.valvinia.payments.base.ui.pathshapes.ItemRowShape;
import com.valvinia.payments.base.ui.pathshapes.RoundRectShape;
import com.valvinia.payments.base.ui.shimmer.ShimmerEffect;
import com.valvinia.payments.base.utils.DisplayUtils;
import com.valvinia.payments.ui.collapsingrecyclerview.CollapsingRecyclerView;

public class PlaceholderRecyclerView extends CollapsingRecyclerView {

    /**
     * Row height in pixels for 60dp, used both as the shimmer shapes' row size and as the spacing
     * between stripes in draw.
     */
    private static final int cellSize = DisplayUtils.dpToPxSystem(60);

    private Paint paint;
    private Path path;

    private ShimmerEffect loader;

    /**
     * Rebuilt in draw at the canvas width and 1dp tall, so each stripe spans the full width.
     */
    private RoundRectShape stripePattern = new RoundRectShape(Color.BLACK, Color.BLACK, 50,
            Math.round(DisplayUtils.dpToPxSystem(1)), DisplayUtils.dpToPxSystem(16));
    Path stripePath;

    public PlaceholderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private ShimmerEffect createLoader(Context context, AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableResourceIds.placeholderRecyclerView);
        try {
            // A missing attribute reads as 0 and so gets the ItemRowShape loader.
            int loaderTypeInt = a.getInt(StyleableResourceIds.placeholderRecyclerViewLoaderType, 0);
            switch (loaderTypeInt) {
                case 0:
                    return new ShimmerEffect(this,
                            new ItemRowShape(
                                    ContextCompat.getColor(context, ColorResourceIds.firstColorId),
                                    ContextCompat.getColor(context, ColorResourceIds.secondColorId),
                                    50,
                                    cellSize,
                                    DisplayUtils.dpToPxSystem(16),
                                    DisplayUtils.dpToPxSystem(10),
                                    DisplayUtils.dpToPxSystem(20))
                    );

                // Value 1 and any unknown value fall through to the divided row shape.
                case 1:
                default:
                    return new ShimmerEffect(this,
                            new DividedRowShape(
                                    ContextCompat.getColor(context, ColorResourceIds.firstColorId),
                                    ContextCompat.getColor(context, ColorResourceIds.secondColorId),
                                    50,
                                    cellSize,
                                    DisplayUtils.dpToPxSystem(16),
                                    DisplayUtils.dpToPxSystem(10),
                                    DisplayUtils.dpToPxSystem(20))
                    );
            }

        } catch (Exception e) {
            // If reading the attribute throws, the same ItemRowShape as type 0 is used, so loader
            // is never left null after init.
            return new ShimmerEffect(this,
                    new ItemRowShape(
                            ContextCompat.getColor(context, ColorResourceIds.firstColorId),
                            ContextCompat.getColor(context, ColorResourceIds.secondColorId),
                            50,
                            cellSize,
                            DisplayUtils.dpToPxSystem(16),
                            DisplayUtils.dpToPxSystem(10),
                            DisplayUtils.dpToPxSystem(20))
            );
        } finally {
            a.recycle();
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // White at alpha 50 of 255 gives faint stripes over the shimmer.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(50);
        path = new Path();

        loader = createLoader(context, attrs);
    }


    @Override
    public void draw(Canvas c) {
        // While running, super.draw is skipped, so the real children are not drawn under the
        // placeholder.
        if (loader.isRunning()) {
            loader.draw(c);
            stripePath = stripePattern.buildPath(c.getWidth(), DisplayUtils.dpToPxSystem(1));
            // Cleared each frame so stripes from earlier frames, possibly at another size, don't
            // pile up.
            path.reset();
            // Starts at i = 1, so there is no stripe at the top edge. For a canvas of 200dp,
            // stripes go at 60, 120 and 180dp, and i = 4 stops the loop since 240 is not below
            // 200.
            for (int i = 1; i * cellSize < c.getHeight(); i++) {
                path.addPath(stripePath, 0, (float) i * cellSize);
            }
            c.drawPath(path, paint);

        } else {
            super.draw(c);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // loader is assigned only in init, after the superclass constructor returns, so a callback
        // arriving earlier would find it null.
        if (loader != null) {
            loader.onWindowVisibilityChanged(changedView, visibility);
        }
    }

    public void setLoading(boolean loading) {
        loader.setRunning(loading);
    }

}
