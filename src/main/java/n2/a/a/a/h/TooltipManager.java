package n2.a.a.a.h;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * The in-app messaging SDK's tooltip manager (its own copy inside the SDK, under the package the
 * SDK's code names; no published tooltip library has its builder). Shows a text in a popup next
 * to an anchor view, styled by the insert, and closes it by touch, timeout or signal, telling the
 * callback how it closed.
 */
public final class TooltipManager {

    /**
     * When a tooltip closes (besides its timeout): on a touch outside it, inside it, or never.
     */
    public enum ClosePolicy {
        TouchOutside, TouchInside, None
    }

    /**
     * Where the tooltip stands relative to its anchor.
     */
    public enum Position {
        TOP, BOTTOM, LEFT, RIGHT, CENTER
    }

    /**
     * Told when a tooltip closes.
     */
    public interface Callback {
        void onClosing(int id, boolean fromUser, boolean containsTouch, long displayTime, boolean shouldReport);
    }

    /**
     * A tooltip's settings.
     */
    public static final class Builder {
        final int id;
        String text;
        String description;
        View anchor;
        Position position = Position.TOP;
        ClosePolicy closePolicy = ClosePolicy.TouchOutside;
        long timeout = -1;
        Observable<Object> closeOn;
        String background;
        String stroke;
        String strokeWidth;
        String textColor;
        int textSize;
        String textStyle;
        String gravity;
        String fontFamily;
        int textDirection;
        boolean keepOnScreen;
        long showDelay;
        int insertId;
        int triggerId;
        int maxWidth;
        Callback callback;

        public Builder(int id) {
            this.id = id;
        }

        public Builder text(String text) { this.text = text; return this; }
        public Builder description(String description) { this.description = description; return this; }
        public Builder anchor(View anchor, Position position) { this.anchor = anchor; this.position = position; return this; }
        public Builder closePolicy(ClosePolicy closePolicy, long timeout) { this.closePolicy = closePolicy; this.timeout = timeout; return this; }
        public Builder closeOn(Observable<Object> closeOn) { this.closeOn = closeOn; return this; }
        public Builder background(String background) { this.background = background; return this; }
        public Builder stroke(String stroke) { this.stroke = stroke; return this; }
        public Builder strokeWidth(String strokeWidth) { this.strokeWidth = strokeWidth; return this; }
        public Builder textColor(String textColor) { this.textColor = textColor; return this; }
        public Builder textSize(int textSize) { this.textSize = textSize; return this; }
        public Builder textStyle(String textStyle) { this.textStyle = textStyle; return this; }
        public Builder gravity(String gravity) { this.gravity = gravity; return this; }
        public Builder fontFamily(String fontFamily) { this.fontFamily = fontFamily; return this; }
        public Builder textDirection(int textDirection) { this.textDirection = textDirection; return this; }
        public Builder keepOnScreen(boolean keepOnScreen) { this.keepOnScreen = keepOnScreen; return this; }
        public Builder showDelay(long showDelay) { this.showDelay = showDelay; return this; }
        public Builder insertId(int insertId) { this.insertId = insertId; return this; }
        public Builder triggerId(int triggerId) { this.triggerId = triggerId; return this; }
        public Builder maxWidth(int maxWidth) { this.maxWidth = maxWidth; return this; }
        public Builder callback(Callback callback) { this.callback = callback; return this; }

        public Builder build() {
            return this;
        }
    }

    private static final TooltipManager INSTANCE = new TooltipManager();

    private WeakReference<Activity> activity = new WeakReference<>(null);
    private final SparseArray<PopupWindow> showing = new SparseArray<>();

    private TooltipManager() {
    }

    /**
     * The activity tooltips are shown in from now on.
     */
    public static synchronized void setActivity(Activity current) {
        INSTANCE.activity = new WeakReference<>(current);
    }

    public static TooltipManager getInstance() {
        return INSTANCE;
    }

    /**
     * The tooltip showing with this id, or null.
     */
    public synchronized PopupWindow find(int id) {
        return showing.get(id);
    }

    /**
     * Shows the tooltip after its delay; false when there is no activity or its anchor is not on
     * screen.
     */
    public synchronized boolean show(final Builder builder) {
        Activity current = activity.get();
        if (current == null || current.isFinishing() || builder.anchor == null
                || builder.anchor.getWindowToken() == null) {
            return false;
        }
        builder.anchor.postDelayed(() -> show(current, builder), Math.max(0, builder.showDelay));
        return true;
    }

    private void show(Activity current, final Builder builder) {
        TextView content = new TextView(current);
        content.setText(builder.text);
        content.setContentDescription(builder.description);
        int padding = Math.round(8 * current.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        if (builder.maxWidth > 0) {
            content.setMaxWidth(builder.maxWidth);
        }
        if (builder.textSize > 0) {
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        }
        content.setTextColor(color(builder.textColor, Color.WHITE));
        content.setTypeface(Typeface.create(builder.fontFamily, style(builder.textStyle)));
        content.setGravity(gravity(builder.gravity));
        content.setTextDirection(builder.textDirection);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color(builder.background, Color.DKGRAY));
        background.setCornerRadius(padding);
        float strokeWidth = 1.3f;
        try {
            strokeWidth = Float.parseFloat(builder.strokeWidth.replace("f", ""));
        } catch (RuntimeException ignored) {
            // keeps the default width
        }
        background.setStroke(Math.round(strokeWidth * current.getResources().getDisplayMetrics().density),
                color(builder.stroke, Color.DKGRAY));
        content.setBackground(background);

        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setClippingEnabled(builder.keepOnScreen);
        final long shownAt = SystemClock.elapsedRealtime();
        final boolean[] closed = {false};
        final Disposable[] closeSignal = {null};
        class Closer {
            void close(boolean fromUser, boolean containsTouch, boolean report) {
                synchronized (TooltipManager.this) {
                    if (closed[0]) {
                        return;
                    }
                    closed[0] = true;
                    showing.remove(builder.id);
                }
                if (closeSignal[0] != null) {
                    closeSignal[0].dispose();
                }
                popup.dismiss();
                if (builder.callback != null) {
                    builder.callback.onClosing(builder.id, fromUser, containsTouch,
                            SystemClock.elapsedRealtime() - shownAt, report);
                }
            }
        }
        final Closer closer = new Closer();
        if (builder.closePolicy == ClosePolicy.TouchOutside) {
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    closer.close(true, false, true);
                    return true;
                }
                return false;
            });
        } else if (builder.closePolicy == ClosePolicy.TouchInside) {
            content.setOnClickListener(v -> closer.close(true, true, true));
        }
        if (builder.timeout > 0) {
            content.postDelayed(() -> closer.close(false, false, true), builder.timeout);
        }
        if (builder.closeOn != null) {
            closeSignal[0] = builder.closeOn.subscribe(signal -> content.post(() -> closer.close(false, false, false)),
                    error -> { });
        }

        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        builder.anchor.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        switch (builder.position) {
            case BOTTOM:
                y += builder.anchor.getHeight();
                break;
            case LEFT:
                x -= width;
                break;
            case RIGHT:
                x += builder.anchor.getWidth();
                break;
            case CENTER:
                x += (builder.anchor.getWidth() - width) / 2;
                y += (builder.anchor.getHeight() - height) / 2;
                break;
            default:
                y -= height;
                break;
        }
        synchronized (this) {
            showing.put(builder.id, popup);
        }
        popup.showAtLocation(builder.anchor, Gravity.NO_GRAVITY, x, y);
    }

    private static int color(String value, int fallback) {
        try {
            return value == null ? fallback : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static int style(String textStyle) {
        if ("bold".equalsIgnoreCase(textStyle)) {
            return Typeface.BOLD;
        }
        if ("italic".equalsIgnoreCase(textStyle)) {
            return Typeface.ITALIC;
        }
        if ("bold_italic".equalsIgnoreCase(textStyle)) {
            return Typeface.BOLD_ITALIC;
        }
        return Typeface.NORMAL;
    }

    private static int gravity(String value) {
        if ("center".equalsIgnoreCase(value)) {
            return Gravity.CENTER;
        }
        if ("end".equalsIgnoreCase(value) || "right".equalsIgnoreCase(value)) {
            return Gravity.END;
        }
        return Gravity.START;
    }
}
