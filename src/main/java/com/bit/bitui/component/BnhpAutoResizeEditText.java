package com.bit.bitui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

/**
 * Text resizing EditText. Text size is calculated such that the text
 * fills the view without overflowing.
 */
public class BnhpAutoResizeEditText extends BnhpEditText {
    private RectF availableRect = new RectF();

    private SizeTester sizeTester;
    private float originalTextSize, minTextSize;
    private TextPaint textPaint;
    private int availableHeight = -1, layoutWidth;
    private int maxLines;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean sizingEnabled = false;

    public BnhpAutoResizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAutoResize();
    }

    /**
     * Does nothing until initAutoResize has run. The superclass constructor can call the
     * overridden setters before the size tester exists.
     */
    private void resizeText() {
        if (!sizingEnabled)
            return;
        int minTextSize = (int) this.minTextSize;
        int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        layoutWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Under wrap_content the measured height follows the text, so keeping the largest height
        // seen stops a shrinking view from shrinking the text further.
        if (getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // wrap_content: keep the largest height seen
            availableHeight = Math.max(availableHeight, heightLimit);
        } else {
            availableHeight = heightLimit;
        }
        // Before the first layout the width is zero or negative and StaticLayout cannot be built,
        // so sizing waits.
        if (layoutWidth <= 0) return;
        availableRect.right = layoutWidth;
        availableRect.bottom = availableHeight;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                findFittingSize(minTextSize, (int) originalTextSize, sizeTester, availableRect));
    }

    /**
     * Searches whole pixel sizes in [start, end - 1], so the original size itself is never tried.
     * The shown tester never returns 0, so the loop always runs until lo passes hi.
     */
    private int binarySearchSize(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start, lo = start, hi = end - 1, mid = 0;
        while (lo <= hi) {
            mid = (lo + hi) / 2;
            switch (sizeTester.fits(mid, availableSpace)) {
                case -1:
                    lastBest = lo;
                    lo = mid + 1;
                    break;
                case 1:
                    hi = mid - 1;
                    lastBest = hi;
                    break;
                case 0:
                    return mid;
            }
        }
        // Make sure to return last best
        // This is what should always be returned
        return lastBest;

    }

    private int findFittingSize(int start, final int end, SizeTester sizeTester, RectF availableSpace) {
        // Binary search for a size that fits.
        return binarySearchSize(start, end, sizeTester, availableSpace);
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    private void initAutoResize() {
        originalTextSize = getTextSize();
        // A maxLines of -1 means no line limit in the size tester.
        if (maxLines == 0)
            // no value was assigned during construction
            maxLines = -1;

        sizeTester = (size, availableSpace) -> {
            final RectF textRect = new RectF();
            textRect.offsetTo(0, 0);
            textPaint.setTextSize(size);
            final String text = getText().toString();
            // A single line is measured directly: its height is the font spacing and its width is
            // the text width.
            if (getMaxLines() == 1) {
                textRect.bottom = textPaint.getFontSpacing();
                textRect.right = textPaint.measureText(text);
            } else {
                // Multi-line text is wrapped at layoutWidth, which resizeText sets before each
                // search.
                StaticLayout layout = new StaticLayout(text, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
                // Too big if there are too many lines
                if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                    return 1;
                }
                textRect.bottom = layout.getHeight();
                int maxWidth = -1;
                for (int i = 0; i < layout.getLineCount(); i++) {
                    if (maxWidth < layout.getLineWidth(i)) {
                        maxWidth = (int) layout.getLineWidth(i);
                    }
                }
                textRect.right = maxWidth;
            }
            if (availableSpace.contains(textRect))
                // May be too small, don't worry, we will find the best match
                return -1;
            // else, too big
            return 1;
        };

        sizingEnabled = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh)
            resizeText();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        resizeText();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        resizeText();
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        resizeText();
    }

    /**
     * Set the lower text size limit.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        resizeText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        resizeText();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The requested size is ignored; the text size is recomputed to fit the view.
     */
    @Override
    public void setTextSize(float size) {
        resizeText();
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (textPaint == null) textPaint = new TextPaint(getPaint());
        textPaint.setTypeface(tf);
        super.setTypeface(tf);
    }

    /**
     * Ignores unit and size like setTextSize(float). The resources looked up here are not used.
     */
    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        resizeText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine)
            maxLines = 1;
        else
            maxLines = -1;
        resizeText();
    }

    private interface SizeTester {
        /**
         *
         * @param suggestedSize Size of text to be tested
         * @param availableSpace available space in which text must fit
         * @return an integer < 0 if after applying {@code suggestedSize} to
         * text, it takes less space than {@code availableSpace}, > 0
         * otherwise
         */
        int fits(int suggestedSize, RectF availableSpace);
    }


}
