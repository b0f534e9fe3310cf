/*
 * Renders a screen snapshot into an offscreen bitmap and encodes it as JPEG. prepareCanvas
 * allocates or reuses a possibly downsampled bitmap and canvas in the shared RenderState, then
 * returns a RenderOps whose chained calls draw views, fade overlays, markers, arrows and filled
 * rectangles onto that canvas, before compressToJpeg encodes the result. Call order matters:
 * drawView leaves a scaled save on the canvas, and restoreCanvas must pop it before drawView can
 * run again. reset, which also runs on orientation changes, recycles the bitmap, so the next
 * prepareCanvas builds a fresh one.
 */
package com.soltefen.mobile.capture.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.soltefen.mobile.R;
import com.soltefen.mobile.event.model.SnapshotKey;
import com.soltefen.mobile.diagnostics.ApiInternal;
import com.soltefen.mobile.diagnostics.DeviceCapabilities;
import com.soltefen.mobile.diagnostics.StackInspector;
import com.soltefen.mobile.lifecycle.Listeners.IntValueListener;
import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;
import com.soltefen.mobile.view.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AnnotationRenderer implements IntValueListener {

    public static final Logger LOGGER = LogFactory.getLogger(AnnotationRenderer.class);
    @ApiInternal
    public RenderState state;
    /**
     * Config of the current bitmap, set on each allocation and compared by canReuse; reset does
     * not clear it.
     */
    public Bitmap.Config bitmapConfig;

    /**
     * Sets up every paint once: an orange filled circle paint, an orange 15 px stroke dashed 30 on
     * and 30 off for arrow lines, black for rectangles, and black at alpha 102 for fades. The
     * arrow image is decoded only on supported devices outside JUnit, so arrowBitmap may stay
     * null, and drawArrow then draws only the line.
     */
    public AnnotationRenderer(Context context) {
        state = new RenderState();
        RenderState.setCirclePaint(state, new Paint());
        RenderState.getCirclePaint(state).setColor(Color.rgb(255, 153, 0));
        RenderState.setLinePaint(state, new Paint());
        RenderState.getLinePaint(state).setColor(Color.rgb(255, 153, 0));
        RenderState.getLinePaint(state).setStyle(Paint.Style.STROKE);
        RenderState.getLinePaint(state).setStrokeWidth(15);
        RenderState.getLinePaint(state).setPathEffect(new DashPathEffect(new float[] { 30, 30 }, 0));

        if (!StackInspector.isRunningUnderJUnit() && DeviceCapabilities.isSupported()) {
            RenderState.setArrowBitmap(state, BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow));
        }
        RenderState.setRectPaint(state, new Paint());
        RenderState.setFadePaint(state, new Paint());
        RenderState.getRectPaint(state).setColor(Color.BLACK);
        RenderState.getFadePaint(state).setARGB(Math.round(102f), 0, 0, 0);
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Allocates only when canReuse fails. Otherwise the existing bitmap keeps whatever was drawn
     * on it and keeps its scale, and width and height are not compared. A new RenderOps is
     * returned either way.
     */
    public RenderOps prepareCanvas(int width, int height, Bitmap.Config config, int sampleSize) {
        if (!canReuse(config, sampleSize)) {
            bitmapConfig = config;
            state.width = width;
            state.height = height;
            RenderState.setSampleSize(state, sampleSize);
            state.scaleX = 1;
            state.scaleY = 1;

            int firstBitmapWidth = width;
            int firstBitmapHeight = height;

            // Each side is divided with integer division and the ratio actually achieved is
            // recorded. For example, 1080x1920 at sampleSize 2 gives a 540x960 bitmap with scale
            // 0.5, while a width of 1081 also gives 540 and scaleX of about 0.4995. A sampleSize
            // of 1 or less keeps full size and scale 1.
            if (sampleSize > 1) {
                firstBitmapWidth = width / sampleSize;
                firstBitmapHeight = height / sampleSize;
                state.scaleX = (float) firstBitmapWidth / (float) state.width;
                state.scaleY = (float) firstBitmapHeight / (float) state.height;
            }
            RenderState.setBitmap(state, Bitmap.createBitmap(firstBitmapWidth, firstBitmapHeight, bitmapConfig));

            // A new canvas has no outstanding saves, which is what the save-count check in
            // drawViewOnCanvas expects.
            RenderState.setCanvas(state, new Canvas(RenderState.getBitmap(state)));
        }
        return new RenderOps();
    }

    @Override
    public void onValueChanged(Object caller, int orientation) {
        reset();
    }

    /**
     * True only when a mutable, unrecycled bitmap and its canvas exist with the same config and
     * sample size. After reset the bitmap is null, so this returns false.
     */
    public boolean canReuse(Bitmap.Config config, int sampleSize) {
        return bitmapConfig != null && bitmapConfig.equals(config) && RenderState.getBitmap(state) != null
                && RenderState.getCanvas(state) != null && !RenderState.getBitmap(state).isRecycled()
                && RenderState.getBitmap(state).isMutable() && RenderState.getSampleSize(state) == sampleSize;
    }

    /**
     * Any RenderOps obtained earlier then sees a null canvas and bitmap.
     */
    public void reset() {
        state.reset();
    }

    /**
     * Chainable drawing calls on the renderer's current canvas. All except restoreCanvas use the
     * canvas or bitmap without a null check, so they need a prepareCanvas with no reset in
     * between.
     */
    public class RenderOps {

        /**
         * Scales the canvas by scaleX and scaleY so that full-size view coordinates land in the
         * downsampled bitmap. The save is not restored here, so later markers, arrows and rects
         * are also drawn in full-size coordinates until restoreCanvas pops it.
         */
        private void drawViewOnCanvas(View view, Canvas canvas) {
            long startTime = System.currentTimeMillis();

            int currentState = canvas.save();
            // save returns the count from before it saved, which is 1 when no saves are
            // outstanding. A higher value means an earlier drawView was not followed by
            // restoreCanvas, so the scale would be applied a second time on top of the first.
            if (currentState > 1) {
                throw new RuntimeException("canvas state unexpected");
            }

            canvas.scale(state.scaleX, state.scaleY);

            view.draw(canvas);

            getLogger().log('d', "TIME ON UI THREAD %d", System.currentTimeMillis() - startTime);
        }

        /**
         * Returns the direction from start to end in degrees on [0, 360), clockwise from straight
         * up in screen coordinates, where y grows downward. atan2 measures from the +x axis, and
         * adding 90 moves zero to up. From the origin, a move toward (0,-10) gives -90+90 = 0 and
         * toward (10,0) gives 90. A move toward (-10,-10) gives -135+90 = -45, which wraps to 315.
         */
        private float computeAngle(float fromX, float fromY, float ToX, float ToY) {
            float dY = ToY - fromY;
            float dX = ToX - fromX;
            float angle = (float) Math.toDegrees(Math.atan2(dY, dX) + Math.PI / 2);
            return angle < 0 ? angle + 360 : angle;
        }

        /**
         * Encodes the whole bitmap as JPEG at the given quality. SnapshotKey receives the stream's
         * internal buffer plus its valid byte count, which avoids a copy; bytes past that count
         * are unused capacity.
         */
        public SnapshotKey compressToJpeg(int quality) {
            final ExposedByteStream pixels = new ExposedByteStream();
            try {
                RenderState.getBitmap(state).compress(Bitmap.CompressFormat.JPEG, quality, pixels);
                return new SnapshotKey(pixels.toByteArray(), pixels.getCount());
            } finally {
                try {
                    pixels.close();
                } catch (IOException e) {
                    getLogger().log('e', "exception when trying to close pixels compression stream", e);
                }
            }
        }

        /**
         * The argument is how much of the content stays visible, so the overlay opacity is its
         * complement. For example, 0.6 gives 0.4 and a paint alpha of round(0.4*255) = 102,
         * painted over the entire canvas. An argument of 1 or more draws nothing, and each call
         * overwrites the shared fadePaint's alpha.
         */
        public RenderOps fadeOverlay(float alpha) {
            alpha = 1 - alpha;
            if (alpha > 0) {
                RenderState.getFadePaint(state).setAlpha(Math.round(alpha * 255f));
                RenderState.getCanvas(state).drawPaint(RenderState.getFadePaint(state));
            }
            return this;
        }

        /**
         * Fills a circle of radius 25 around the point, in the canvas's current coordinate space.
         */
        public RenderOps drawMarker(float x, float y) {
            RenderState.getCanvas(state).drawCircle(x, y, 25, RenderState.getCirclePaint(state));
            return this;
        }

        /**
         * Draws the dashed line from start to end. When an arrow image was loaded, it also draws a
         * copy rotated by computeAngle and centred on the start point, creating a new rotated
         * bitmap on every call.
         */
        public RenderOps drawArrow(float startX, float startY, float endX, float endY) {
            float angle = computeAngle(startX, startY, endX, endY);
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            RenderState.getCanvas(state).drawLine(startX, startY, endX, endY, RenderState.getLinePaint(state));

            if (RenderState.getArrowBitmap(state) != null) {
                Bitmap rotated = Bitmap
                        .createBitmap(RenderState.getArrowBitmap(state),
                                0,
                                0,
                                RenderState.getArrowBitmap(state).getWidth(),
                                RenderState.getArrowBitmap(state).getHeight(),
                                matrix,
                                true);

                // Rotation enlarges the bitmap's bounds, so centring uses the rotated size rather
                // than the original.
                int translateX = (int) startX - rotated.getWidth() / 2;
                int translateY = (int) startY - rotated.getHeight() / 2;
                RenderState.getCanvas(state).drawBitmap(rotated, translateX, translateY, null);
            }
            return this;
        }

        /**
         * Moves the origin to the point for this one draw and restores the canvas in finally, so
         * the translation does not leak even if draw throws. A null point draws nothing.
         */
        public RenderOps drawViewAtPoint(Point point, View view) {
            if (point != null) {
                int currentCanvasState = -1;
                try {
                    currentCanvasState = RenderState.getCanvas(state).save();
                    RenderState.getCanvas(state).translate(point.x, point.y);
                    view.draw(RenderState.getCanvas(state));
                } finally {
                    RenderState.getCanvas(state).restoreToCount(currentCanvasState);
                }
            }
            return this;
        }

        public RenderOps drawView(View view) {
            drawViewOnCanvas(view, RenderState.getCanvas(state));
            return this;
        }

        /**
         * Fills each rectangle with the black paint, since a new Paint defaults to fill style. A
         * null iterable is ignored and an empty one draws nothing.
         */
        public RenderOps drawRects(Iterable<Rect> rects) {
            if (rects == null) {
                return this;
            }
            for (Rect rect : rects) {
                RenderState.getCanvas(state).drawRect(rect, RenderState.getRectPaint(state));
            }
            return this;
        }

        /**
         * Pops the scale save that drawView leaves open; call it once after each drawView and
         * before the next one. After reset there is no canvas and it does nothing.
         */
        public void restoreCanvas() {
            if (RenderState.getCanvas(state) != null) {
                RenderState.getCanvas(state).restore();
            }
        }

        /**
         * Moves the origin to the view's on-screen position, translating by its left on x and its
         * top on y, so the view lands where it appears on screen.
         */
        public RenderOps drawViewAtBounds(View view) {
            Rect screenBounds = ViewUtils.getScreenBounds(view);
            float canvasTop = screenBounds.left;
            float canvasLeft = screenBounds.top;
            int currentState = -1;
            try {
                currentState = RenderState.getCanvas(state).save();
                RenderState.getCanvas(state).translate(canvasTop, canvasLeft);
                view.draw(RenderState.getCanvas(state));
            } finally {
                // Restores only when save returned, so a failure before that, such as a null
                // canvas, is not followed by a second failing call in finally.
                if (currentState >= 0) {
                    RenderState.getCanvas(state).restoreToCount(currentState);
                }
            }
            return this;
        }
    }

    /**
     * Mutable state shared by the renderer and its RenderOps through static accessors. Width,
     * height and scale default to 1, and reset returns them to 1.
     */
    public static class RenderState {

        public Bitmap bitmap;
        public Canvas canvas;
        public Paint circlePaint;
        public Paint linePaint;
        public Paint rectPaint;
        public Paint fadePaint;
        public Bitmap arrowBitmap;
        /**
         * Divisor applied to each side in prepareCanvas, part of the reuse check in canReuse, and
         * kept across reset.
         */
        public int sampleSize = 1;

        @ApiInternal
        public float scaleX = 1;

        @ApiInternal
        public float scaleY = 1;

        @ApiInternal
        public int width = 1;

        @ApiInternal
        public int height = 1;

        public static int setSampleSize(RenderState state, int sampleSize) {
            return state.sampleSize = sampleSize;
        }

        public static Bitmap setArrowBitmap(RenderState state, Bitmap arrowBitmap) {
            return state.arrowBitmap = arrowBitmap;
        }

        public static Canvas setCanvas(RenderState state, Canvas canvas) {
            return state.canvas = canvas;
        }

        public static Paint getCirclePaint(RenderState state) {
            return state.circlePaint;
        }

        public static Paint setCirclePaint(RenderState state, Paint paint) {
            return state.circlePaint = paint;
        }

        public static Bitmap setBitmap(RenderState state, Bitmap bitmap) {
            return state.bitmap = bitmap;
        }

        public static Paint getLinePaint(RenderState state) {
            return state.linePaint;
        }

        public static Paint setLinePaint(RenderState state, Paint paint) {
            return state.linePaint = paint;
        }

        public static Bitmap getArrowBitmap(RenderState state) {
            return state.arrowBitmap;
        }

        public static Paint setRectPaint(RenderState state, Paint rectPaint) {
            return state.rectPaint = rectPaint;
        }

        public static Paint getRectPaint(RenderState state) {
            return state.rectPaint;
        }

        public static Paint setFadePaint(RenderState state, Paint fadePaint) {
            return state.fadePaint = fadePaint;
        }

        public static Paint getFadePaint(RenderState state) {
            return state.fadePaint;
        }

        public static int getSampleSize(RenderState state) {
            return state.sampleSize;
        }

        public static Bitmap getBitmap(RenderState state) {
            return state.bitmap;
        }

        public static Canvas getCanvas(RenderState state) {
            return state.canvas;
        }

        /**
         * Recycles the bitmap before dropping it so its pixel memory is released at once.
         * sampleSize, the paints and the arrow image survive, and canReuse then fails because
         * bitmap is null.
         */
        public void reset() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            scaleX = 1;
            scaleY = 1;
            width = 1;
            height = 1;
            canvas = null;
        }
    }

    /**
     * Lets compressToJpeg read the encoded bytes without the copy a plain toByteArray makes, with
     * getCount giving how many bytes are valid.
     */
    public static class ExposedByteStream extends ByteArrayOutputStream {

        public int getCount() {
            return count;
        }

        // Returns the internal buffer without copying; only the first getCount() bytes are valid.
        @Override
        public synchronized byte[] toByteArray() {
            return buf;
        }
    }
}
