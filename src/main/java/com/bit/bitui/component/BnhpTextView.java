/*
 * Text view that can draw a shimmer placeholder instead of its text while loading, reports
 * clipboard pastes to listeners, wraps click listeners and sets numbers as text. Placeholder
 * settings come from styled attributes in readAttributes or from the setters. They become a
 * ShimmerEffect only on the first setLoading call, after which onMeasure and onDraw use that
 * effect while the loading flag is set. A paste from the context menu is handled by the superclass
 * first and then passed as plain text to every registered PasteListener.
 */
package com.bit.bitui.component;

import com.bit.bitui.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.bit.bitui.utils.DisplayUtils;
import com.bit.bitui.utils.FontUtils;
import com.valvinia.payments.base.ui.shimmer.ShimmerEffect;
import com.valvinia.payments.base.ui.pathshapes.LineStackShape;
import com.valvinia.payments.base.ui.pathshapes.RoundRectShape;

import app.ui.clicks.DebouncedClickListener;

import java.util.ArrayList;

public class BnhpTextView extends AppCompatTextView {
    /**
     * Each entry is one placeholder line's width percentage; a non-empty list selects the
     * stacked-lines shape in createLoadingHelper.
     */
    private ArrayList<Float> lineWidthPercents = new ArrayList<>();
    private boolean loading = false;
    private ShimmerEffect loadingHelper;
    private Float lazyLoadingLineHeightPercent = null;
    private Integer lazyLoadingLineVerticalMargin = null;
    private Integer lazyLoadingLineAlignment = null;
    /**
     * -1 means no fixed placeholder width, in which case onMeasure keeps the measured width.
     */
    private int lazyLoadingWidth = -1;
    private ArrayList<PasteListener> pasteListeners;
    final int defaultWidth = -1;
    final float defaultHeightPercent = .3f;
    final int defaultVerticalMargin = 10;
    final int defaultAlignment = Alignment.CENTER.getValue();

    public BnhpTextView(Context context) {
        super(context);
        init(context, null);
    }

    public BnhpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private ShimmerEffect createLoadingHelper() {
        // If any setting is missing, the placeholder is a single rounded rectangle. Only a
        // non-empty width list with height, margin and alignment all set gives one line per entry
        // of lineWidthPercents, in the chosen alignment.
        if (lineWidthPercents.isEmpty()
            || lazyLoadingLineHeightPercent == null
            || lazyLoadingLineVerticalMargin == null
            || lazyLoadingLineAlignment == null) {
            return new ShimmerEffect(
                this, new RoundRectShape(
                androidx.core.content.ContextCompat.getColor(getContext(), R.color.shimmer_background_singular),
                androidx.core.content.ContextCompat.getColor(getContext(), R.color.shimmer_foreground_singular),
                50,
                Math.round(getTextSize() * lazyLoadingLineHeightPercent),
                (getPaddingLeft() + getPaddingRight()) / 2));
        } else {
            return
                new ShimmerEffect(
                    this,
                    new LineStackShape(
                        androidx.core.content.ContextCompat.getColor(getContext(), R.color.shimmer_background_singular),
                        androidx.core.content.ContextCompat.getColor(getContext(), R.color.shimmer_foreground_singular),
                        50,
                        LineStackShape.LineAlignment.fromValue(
                            lazyLoadingLineAlignment),
                        Math.round(getTextSize() * lazyLoadingLineHeightPercent),
                        lineWidthPercents,
                        lazyLoadingLineVerticalMargin));
        }
    }

    private void pasteFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String pasteData = "";

        // Only the first item of the primary clip is read. With no clip, or with an item that has
        // no text, listeners receive an empty string.
        if (clipboard.hasPrimaryClip()) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            CharSequence text = item.getText();
            // Clips without text (e.g. a URI) paste as empty text
            pasteData = text != null ? text.toString() : "";
        }

        for (PasteListener pasteListener : pasteListeners) {
            pasteListener.onPaste(pasteData);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BnhpTextView);
        // Any exception is swallowed: fields read before the failure keep their values, later ones
        // keep their initial values, and percents parsed before a bad entry stay in the list. The
        // percents are a comma list, so "100,80,60" adds 100.0, 80.0 and 60.0.
        try {
            lazyLoadingWidth  = a.getDimensionPixelSize(R.styleable.BnhpTextView_lazyLoadingWidth,            -1);
            lazyLoadingLineHeightPercent = a.getFloat(R.styleable.BnhpTextView_lazyLoadingLineHeightPercent,            defaultHeightPercent);
            lazyLoadingLineVerticalMargin = a.getDimensionPixelSize(R.styleable.BnhpTextView_lazyLoadingLineVerticalMargin, defaultVerticalMargin);
            lazyLoadingLineAlignment =  a.getInt(R.styleable.BnhpTextView_lazyLoadingLineAlignment,          defaultAlignment);
            if(a.hasValue(R.styleable.BnhpTextView_lazyLoadingLineWidthPercents)) {
                for (String percent : a.getString(R.styleable.BnhpTextView_lazyLoadingLineWidthPercents).trim().split(",")) {
                    lineWidthPercents.add(Float.parseFloat(percent));
                }
            }
        } catch (Exception ignored) { } finally {
            a.recycle();
        }
    }

    public BnhpTextView addLineWidthPercent(float percent) {
        lineWidthPercents.add(percent);
        return this;
    }

    public void addPasteListener(PasteListener pasteListener) {
        this.pasteListeners.add(pasteListener);
    }

    protected void init(Context context, AttributeSet attrs) {
        readAttributes(attrs);

        if (attrs != null) {
            FontUtils.applyCustomFont(this, context, attrs);
        }
        // The list starts empty, so a paste with no registered listeners only performs the
        // superclass action.
        pasteListeners = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (loadingHelper != null && loadingHelper.isRunning()) {
            loadingHelper.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // loading is set only in setLoading, which creates loadingHelper first, so the helper is
        // non-null here. Height grows to at least the placeholder's total height. With
        // lazyLoadingWidth set, the width becomes a measure spec built from it and the incoming
        // width mode; otherwise the measured width and state are kept.
        if (loading) {
            int height = Math.max(loadingHelper.getPlaceholderShape().getTotalHeight(), getMeasuredHeight());
            int width = lazyLoadingWidth != -1 ? View.MeasureSpec.makeMeasureSpec(lazyLoadingWidth, View.MeasureSpec.getMode(widthMeasureSpec)) : getMeasuredWidthAndState();
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            // Listeners are notified after the superclass has handled the menu item, and the
            // superclass's result is returned unchanged.
            case android.R.id.paste:
                pasteFromClipboard();
                break;
        }
        return consumed;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (loadingHelper != null) {
            loadingHelper.onWindowVisibilityChanged(changedView, visibility);
        }
    }

    public void setLazyLoadingLineAlignment(Alignment alignment) {
        this.lazyLoadingLineAlignment = alignment.getValue();
    }

    public void setLazyLoadingLineHeightPercent(float lazyLoadingLineHeightPercent) {
        this.lazyLoadingLineHeightPercent = lazyLoadingLineHeightPercent;
    }

    public void setLazyLoadingLineVerticalMargin(int lazyLoadingLineVerticalMargin) {
        // Converted with DisplayUtils.dpToPx here, whereas the XML attribute is already a pixel
        // dimension from getDimensionPixelSize.
        this.lazyLoadingLineVerticalMargin = DisplayUtils.dpToPx(lazyLoadingLineVerticalMargin);
    }

    public void setLazyLoadingWidth(int lazyLoadingWidth) {
        this.lazyLoadingWidth = lazyLoadingWidth;
    }

    public void setLoading(boolean loading) {
        if (loadingHelper == null) {
            loadingHelper = createLoadingHelper();
        }
        // requestLayout lets onMeasure apply or drop the placeholder size. The effect is built
        // only on the first call, so height, margin and alignment changed afterwards don't reach
        // it.
        this.loading = loading;
        requestLayout();
        loadingHelper.setRunning(loading);
    }

    public void setNumberText(int numberText) {
        setText(String.valueOf(numberText));
    }
    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // Every listener, including null, is wrapped in a DebouncedClickListener, so the
        // superclass always receives a non-null listener.
        super.setOnClickListener(new DebouncedClickListener(l));
    }

    /**
     * String.valueOf gives Java's default form: 5f becomes "5.0" and 1e7f becomes "1.0E7".
     */
    public void setNumberText(float numberText) {
        setText(String.valueOf(numberText));
    }

    public void setNumberText(double numberText) {
        setText(String.valueOf(numberText));
    }

    public interface PasteListener {
        void onPaste(String data);
    }

    public enum Alignment {
        /**
         * These int values are what lazyLoadingLineAlignment stores and what
         * LineStackShape.LineAlignment.fromValue receives. CENTER (2) is the attribute default.
         */
        RTL(0),
        LTR(1),
        CENTER(2);

        private final int value;

        Alignment(final int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }
}
